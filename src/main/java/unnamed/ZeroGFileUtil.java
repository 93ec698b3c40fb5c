package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * File path helpers.
 */
public class ZeroGFileUtil
{
    /** The canonical path, or the absolute one when the file system cannot tell. */
    public static String getCanonicalPath(File file)
    {
        try
        {
            return file.getCanonicalPath();
        }
        catch (IOException unresolvable)
        {
            return file.getAbsolutePath();
        }
    }

    /** The archive path of a file in a folder: '/' separators, no leading '/' (a zip entry name is relative). */
    public static String resolveFile(String folder, String name)
    {
        String path = (folder == null ? "" : folder + "/") + name;
        path = path.replace(File.separatorChar, '/').replaceAll("/+", "/");
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }
}
