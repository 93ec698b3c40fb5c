package unnamed;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Installer;

/**
 * Ends the GUI run of an installer whose install the user cancelled: no further step is shown.
 */
public class CancelHandler
{
    public static void handleCancel(Installer installer)
    {
        DebugLog.logStep("Installation cancelled by the user");
        if (AAMgr.getInstance().getInstaller() == installer) {
            AAMgr.getInstance().stop();
        }
    }
}
