package com.zerog.ia.installer;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.util.VariableFacade;

import unnamed.LocalizedStrings;

/**
 * Base of the console step UIs: each shows one InstallConsoleAction.
 */
public abstract class ZGInstallConsole implements InstallConsole
{
    protected InstallConsoleAction consoleAction;

    public ZGInstallConsole(InstallConsoleAction action)
    {
        consoleAction = action;
    }

    public InstallConsoleAction getAction()
    {
        return consoleAction;
    }

    public boolean setup()
    {
        return true;
    }

    /** The localized text of the key, with the installer variables in it substituted. */
    public String getResourceString(String key)
    {
        return VariableFacade.getInstance().substitute(LocalizedStrings.get(key));
    }
}
