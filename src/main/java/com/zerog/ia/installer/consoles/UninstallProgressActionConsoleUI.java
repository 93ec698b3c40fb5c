/*
 * Runs the console uninstall in one call: executeConsoleAction hands the action's installer to the
 * Uninstaller singleton, then reads its result array of items left behind. Each leftover is
 * printed and added as an error with code 97 to one IAStatus named after the substituted product
 * name. That status then goes into the shared IAStatusLog.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.util.VariableFacade;

/**
 * The uninstall step of the console and silent uninstaller: runs the uninstall, then reports what could not be removed.
 */
public class UninstallProgressActionConsoleUI extends ZGInstallConsole implements ZGCoreConsoleInterface
{
    public UninstallProgressActionConsoleUI(InstallConsoleAction action)
    {
        super(action);
    }

    public void executeConsoleAction()
    {
        Uninstaller uninstaller = Uninstaller.getInstance();
        uninstaller.uninstall(getAction().getInstaller());
        String[] left = uninstaller.getResultArray();
        IAStatus status = new IAStatus("Uninstall:                " + VariableFacade.getInstance().substitute("$PRODUCT_NAME$"));
        for (int i = 0; i < left.length; i++)
        {
            IASys.out.println(left[i]);
            status.addError(left[i], 97);
        }
        IAStatusLog.getInstance().addStatus(status);
        IASys.out.println();
        // An empty result array picks the success message; one or more leftovers pick the
        // incomplete one.
        IASys.out.println(getResourceString(left.length == 0 ? "UninstallProgressActionConsole.success" : "UninstallProgressActionConsole.incomplete"));
    }

    public String getTitle()
    {
        return getResourceString("UninstallProgressActionConsole.title");
    }
}
