package unnamed;

/**
 * Switches read once by the classes that use them.
 */
public class RuntimeFlags
{
    /** Descriptions are written as plain text rather than HTML (set it before the describing class loads). */
    public static boolean plainText;
    /** Tracked resources (TrackedResource) are recorded for the uninstall service of their type. */
    public static boolean trackResources = true;
}
