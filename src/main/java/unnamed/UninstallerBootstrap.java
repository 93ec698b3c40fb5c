package unnamed;

/**
 * Makes the running uninstaller known to the code that serves it, once its properties are read.
 */
public class UninstallerBootstrap
{
    private static UninstallerApi current;

    public static void init(UninstallerApi uninstaller)
    {
        current = uninstaller;
    }

    /** The uninstaller that is running, or null in an install. */
    public static UninstallerApi getUninstaller()
    {
        return current;
    }
}
