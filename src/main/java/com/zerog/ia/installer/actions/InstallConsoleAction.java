package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.installer.Action;

import unnamed.DebugLog;

/**
 * A step of the console install; its UI is the class consoles.<ShortClassName>UI, made once on first use.
 */
public abstract class InstallConsoleAction extends Action
{
    private static final String CONSOLE_PACKAGE = "com.zerog.ia.installer.consoles.";
    private transient InstallConsole console;
    private transient boolean consoleMade;

    /** The UI of this step, or null when it has none. */
    public InstallConsole getConsole()
    {
        if (!consoleMade)
        {
            consoleMade = true;
            String name = getClass().getName();
            String uiName = CONSOLE_PACKAGE + name.substring(name.lastIndexOf('.') + 1) + "UI";
            try
            {
                console = (InstallConsole)Class.forName(uiName).getConstructor(new Class[] {InstallConsoleAction.class})
                        .newInstance(new Object[] {this});
            }
            catch (ClassNotFoundException noUi)
            {
                DebugLog.logInfo("No console UI for " + name);
            }
            catch (Exception failure)
            {
                DebugLog.logError("Could not create " + uiName + ": " + failure);
            }
        }
        return console;
    }

    /** The comma-separated names of the variables this step sets, recorded for a response file. */
    public String getReplayString()
    {
        return "";
    }

    public String getTitle()
    {
        return getVisualName();
    }
}
