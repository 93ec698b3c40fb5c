/*
 * Adapts one entry of an open zip archive to FileActionResource, serving its size, modification
 * time and content stream from that entry.
 */
package com.zerog.ia.installer.context;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.ZipEntryTimes;

public class ZipFileActionResource implements FileActionResource {
    private ZipFile zipFile;
    private ZipEntry zipEntry;

    public ZipFileActionResource(ZipFile zipFile, String zipPath) {
        this.zipFile = zipFile;
        this.zipEntry = zipFile.getEntry(zipPath);
    }

    public long getLastModified() {
        long l = ZipEntryTimes.getModifiedTime(zipEntry);
        // A result of -1 from the helper falls back to the entry's standard time.
        if (l == -1) {
            l = zipEntry.getTime();
        }

        return l;
    }

    public long getSize() {
        return zipEntry.getSize();
    }

    public InputStream getInputStream() throws IOException {
        return zipFile.getInputStream(zipEntry);
    }
}
