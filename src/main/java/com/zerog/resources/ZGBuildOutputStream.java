/*
 * Wraps ZipOutputStream with helpers that copy a stream, or a build entry's file, into one zip
 * entry each, opening and closing the entry around the copy.
 */
package com.zerog.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.ZeroGBuildEntry;

/**
 * The installer archive being built: entries are written into a zip.
 */
public class ZGBuildOutputStream extends ZipOutputStream
{
    public ZGBuildOutputStream(OutputStream out)
    {
        super(out);
    }

    public void writeEntry(String name, InputStream in) throws IOException
    {
        putNextEntry(new ZipEntry(name));
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read reports the end of the stream; the input stays open for
        // the caller to close.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            write(buffer, 0, n);
        }
        closeEntry();
    }

    /** Writes the entry's file from disk under its name, stored or deflated as the entry says. */
    public void writeEntry(ZeroGBuildEntry entry) throws IOException
    {
        File source = entry.getSource();
        InputStream in = new FileInputStream(source);
        try
        {
            ZipEntry zipEntry = new ZipEntry(entry.getEntryName());
            zipEntry.setMethod(entry.getMethod());
            zipEntry.setTime(source.lastModified());
            // ZipOutputStream needs the size and CRC of a stored entry before putNextEntry, so the
            // file is read once here just for its checksum; the size given must match the bytes
            // copied below.
            if (entry.getMethod() == ZipEntry.STORED)
            {
                zipEntry.setSize(entry.getSize());
                zipEntry.setCrc(crcOf(source));
            }
            putNextEntry(zipEntry);
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                write(buffer, 0, n);
            }
            closeEntry();
        }
        finally
        {
            in.close();
        }
    }

    /**
     * Reads the whole file through a CRC32 only to return its checksum value.
     */
    private static long crcOf(File file) throws IOException
    {
        CheckedInputStream in = new CheckedInputStream(new FileInputStream(file), new CRC32());
        try
        {
            byte[] buffer = new byte[8192];
            while (in.read(buffer) > 0) {
            }
            return in.getChecksum().getValue();
        }
        finally
        {
            in.close();
        }
    }
}
