package unnamed;

/**
 * The hook where extensions of the uninstaller (custom code shipped beside it) are set up; none are shipped here.
 */
public class UninstallerExtensions
{
    public static void init(UninstallerApi uninstaller)
    {
        DebugLog.logInfo("Uninstaller extensions: none beside " + uninstaller.getUninstallerJarDirectory());
    }
}
