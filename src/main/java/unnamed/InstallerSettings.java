package unnamed;

/**
 * Settings of the running installer that the panels' dialogs follow.
 */
public class InstallerSettings
{
    /** The Swing file chooser may replace the system's file dialog where the platform asks for it. */
    public static boolean useSwingDialogs = true;
    public static boolean silentMode = LaunchOptions.getUiMode() == 4;

    /** Where a file chooser starts: the user's home folder. */
    public static String getDefaultFilePath()
    {
        return System.getProperty("user.home");
    }
}
