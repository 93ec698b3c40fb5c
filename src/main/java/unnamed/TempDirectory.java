package unnamed;

import java.io.File;

/**
 * The installer's own temporary folder, removed when the installer shuts down.
 */
public class TempDirectory extends File
{
    private static TempDirectory instance;

    private TempDirectory(String path)
    {
        super(path);
    }

    public static synchronized TempDirectory getInstance()
    {
        if (instance == null)
        {
            instance = new TempDirectory(new File(System.getProperty("java.io.tmpdir"), "ia_" + Long.toString(System.nanoTime(), 36)).getPath());
            instance.mkdirs();
        }
        return instance;
    }

    public static synchronized void cleanUp()
    {
        if (instance != null)
        {
            FileCleaner.deleteTree(instance);
            instance = null;
        }
    }
}
