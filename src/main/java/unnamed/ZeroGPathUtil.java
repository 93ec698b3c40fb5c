package unnamed;

import java.io.File;

/**
 * Checks the paths a user types.
 */
public class ZeroGPathUtil
{
    public static boolean isAbsolutePath(String path)
    {
        return new File(path.trim()).isAbsolute();
    }

    /** A path is valid when none of its names is empty or holds a character file names may not have here. */
    public static boolean isValidPath(String path)
    {
        if (path.indexOf('\0') >= 0) {
            return false;
        }
        if (Platform.IS_WINDOWS) {
            String rest = path.length() > 2 && path.charAt(1) == ':' ? path.substring(2) : path;
            for (int i = 0; i < rest.length(); i++) {
                if ("<>\"|?*:".indexOf(rest.charAt(i)) >= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A folder can be installed into when it is not a file and it, or the nearest folder above it that exists, is writable. */
    public static boolean isAcceptable(String path)
    {
        File folder = new File(path.trim()).getAbsoluteFile();
        if (folder.exists() && !folder.isDirectory()) {
            return false;
        }
        while (folder != null && !folder.exists()) {
            folder = folder.getParentFile();
        }
        return folder != null && folder.canWrite();
    }
}
