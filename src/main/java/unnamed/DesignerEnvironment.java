package unnamed;

/**
 * Whether the designer's customizers are disabled: this runtime carries no designer, so they always are.
 */
public class DesignerEnvironment
{
    public static boolean isHeadless()
    {
        return true;
    }

    /** The designer's home (isus/ and ant/ below it): the folder the setting ia.home names, else the working folder. */
    public static java.io.File getInstallerHome()
    {
        // Both are JVM system properties; user.dir is the folder the JVM was started in.
        return new java.io.File(System.getProperty("ia.home", System.getProperty("user.dir")));
    }

    /** The designer's library folder (ibm/os400/jt400Small.jar... below it): lib in the designer's home. */
    public static String getLibraryRoot()
    {
        return new java.io.File(getInstallerHome(), "lib").getPath();
    }
}
