package unnamed;

import java.io.File;

/**
 * Writes a stored path with this platform's separators.
 */
public class PathUtil
{
    public static String normalize(String path)
    {
        return path == null ? null : path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
    }
}
