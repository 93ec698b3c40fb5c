package unnamed;

/**
 * Why the installer cannot run on this platform.
 */
public class PlatformSupport
{
    public static class UnsupportedPlatformException extends RuntimeException
    {
        public int reason;

        public UnsupportedPlatformException(int reason, String message)
        {
            super(message);
            this.reason = reason;
        }
    }
}
