package unnamed;

/**
 * The platform's preparation before the uninstaller removes anything; this platform needs none.
 */
public class PreUninstallStep
{
    private static PreUninstallStep instance;

    public static synchronized PreUninstallStep getInstance()
    {
        if (instance == null) {
            instance = new PreUninstallStep();
        }
        return instance;
    }

    public void run()
    {
        DebugLog.logStep("Preparing to uninstall...");
    }
}
