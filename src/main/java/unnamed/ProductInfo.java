package unnamed;

/**
 * The name and version of this installer runtime, printed at start.
 */
public class ProductInfo
{
    public static String getDescription()
    {
        return "Installer runtime";
    }

    public static String getVersion()
    {
        Package runtime = ProductInfo.class.getPackage();
        String version = runtime == null ? null : runtime.getImplementationVersion();
        return version == null ? "development build" : version;
    }
}
