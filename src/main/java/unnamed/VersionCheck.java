package unnamed;

/**
 * Compares the running Java's feature version ("1.5" counts as 15, "17" as 170).
 */
public class VersionCheck
{
    public static boolean isAtLeast(int version)
    {
        String spec = System.getProperty("java.specification.version");
        int running = spec.startsWith("1.") ? Integer.parseInt(spec.substring(2)) + 10 : Integer.parseInt(spec) * 10;
        return running >= version;
    }
}
