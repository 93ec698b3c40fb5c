package com.zerog.ia.installer.actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.StreamUtil;

/**
 * Copies a file on the target machine.
 */
public class CopyFile
{
    /** Copies the source to the destination, keeping its time stamp. */
    public static void copy(File source, File destination) throws IOException
    {
        StreamUtil.copy(new FileInputStream(source), new FileOutputStream(destination));
        destination.setLastModified(source.lastModified());
    }
}
