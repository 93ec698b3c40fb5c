package com.zerog.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            write(buffer, 0, n);
        }
        closeEntry();
    }
}
