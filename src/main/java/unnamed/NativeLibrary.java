package unnamed;

/**
 * The installer's Windows native library (iawin32), loaded once.
 */
public class NativeLibrary
{
    private static NativeLibrary instance;
    private boolean loaded;

    public static synchronized NativeLibrary getInstance()
    {
        if (instance == null) {
            instance = new NativeLibrary();
        }
        return instance;
    }

    /** Loads the library; a 32-bit library that will not load into a 64-bit VM means Win64 is not supported. */
    public synchronized void load()
    {
        if (loaded) {
            return;
        }
        try
        {
            System.loadLibrary("iawin32");
            loaded = true;
        }
        catch (UnsatisfiedLinkError failure)
        {
            String arch = System.getProperty("os.arch", "");
            if (arch.indexOf("64") != -1) {
                throw new NativeLibraryErrors.LoadFailure(NativeLibraryErrors.WIN64_NOT_SUPPORTED, failure.getMessage());
            }
            throw new NativeLibraryErrors.LoadFailure(NativeLibraryErrors.NOT_FOUND, failure.getMessage());
        }
    }
}
