package unnamed;

/**
 * Refuses platforms the runtime does not support: reason 2 is a 64-bit Windows Java, for which no launcher is built.
 */
public class PlatformChecker
{
    private static final PlatformChecker instance = new PlatformChecker();

    public static PlatformChecker getInstance()
    {
        return instance;
    }

    public void checkPlatform()
    {
        if (Platform.IS_WINDOWS && "64".equals(System.getProperty("sun.arch.data.model"))) {
            throw new PlatformSupport.UnsupportedPlatformException(2, "Win64 not supported");
        }
    }
}
