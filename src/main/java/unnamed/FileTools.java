package unnamed;

import java.io.File;

/**
 * File helpers for the designer.
 */
public class FileTools
{
    /** A stamp that changes when the file does: its time and length. */
    public static String getStamp(File file)
    {
        return file.lastModified() + ":" + file.length();
    }
}
