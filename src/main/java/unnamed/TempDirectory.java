package unnamed;

import java.io.File;
import java.io.IOException;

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

    /** The temporary folder, made when needed; an IOException when it cannot be made. */
    public static TempDirectory create() throws IOException
    {
        TempDirectory folder = getInstance();
        if (!folder.isDirectory()) {
            throw new IOException("Unable to create the temporary folder " + folder);
        }
        return folder;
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
