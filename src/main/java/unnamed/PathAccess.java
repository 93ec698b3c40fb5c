package unnamed;

import java.io.File;

/**
 * What may be done with a path.
 */
public class PathAccess
{
    private File file;

    public PathAccess(String path)
    {
        file = new File(path);
    }

    /** True when the file exists and cannot be written. */
    public boolean isReadOnly()
    {
        return file.exists() && !file.canWrite();
    }
}
