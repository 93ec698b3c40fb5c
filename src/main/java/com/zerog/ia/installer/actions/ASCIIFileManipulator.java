package com.zerog.ia.installer.actions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Writes text files on the target machine.
 */
public class ASCIIFileManipulator
{
    /**
     * Writes the text to the file at the path (in the encoding, the platform's when null), or appends it; line breaks become
     * the given line end when there is one; a prefix goes first; a backup keeps the old file as path.bak.
     */
    public void writeFile(String encoding, String path, String text, String lineEnd, boolean append, String prefix, boolean backup)
        throws IOException
    {
        File file = new File(path);
        if (backup && file.exists()) {
            CopyFile.copy(file, new File(path + ".bak"));
        }
        if (prefix != null) {
            text = prefix + text;
        }
        if (lineEnd != null) {
            text = text.replaceAll("\r?\n", lineEnd);
        }
        FileOutputStream out = new FileOutputStream(file, append);
        Writer writer = encoding == null ? new OutputStreamWriter(out) : new OutputStreamWriter(out, encoding);
        try
        {
            writer.write(text);
        }
        finally
        {
            writer.close();
        }
    }
}
