package unnamed;

/**
 * The errors of loading the installer's native library.
 */
public class NativeLibraryErrors
{
    public static final int NOT_FOUND = 1;
    public static final int WIN64_NOT_SUPPORTED = 2;

    /** The library did not load; code says why (2: a 64-bit Windows the package has no support for). */
    public static class LoadFailure extends RuntimeException
    {
        public final int code;

        public LoadFailure(int code, String message)
        {
            super(message);
            this.code = code;
        }
    }
}
