package unnamed;

import java.io.File;

/**
 * A file the installer has placed on the target system.
 */
public class InstalledFile extends File
{
    public InstalledFile(String path)
    {
        super(path);
    }
}
