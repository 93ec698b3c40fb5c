package unnamed;

/**
 * The version of this installer runtime; merge modules record the version that built them in MM_manifest.properties.
 */
public class ZeroGVersion
{
    public static final int MAJOR = 1;
    public static final int MINOR = 0;

    public static int getMajorVersion()
    {
        return MAJOR;
    }

    public static int getMinorVersion()
    {
        return MINOR;
    }
}
