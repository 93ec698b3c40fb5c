/*
 * Prints the message held by a DisplayMessageConsole step and a blank line, then blocks on a
 * localized press-ENTER prompt. The title is taken from the action.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.DisplayMessageConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;

/**
 * Shows the step's message, then waits for ENTER.
 */
public class DisplayMessageConsoleUI extends ZGInstallConsole
{
    public DisplayMessageConsoleUI(InstallConsoleAction action)
    {
        super(action);
    }

    public void executeConsoleAction() throws PreviousRequestException
    {
        // The console utilities come from the shared service lookup on InstallConsole.
        ConsoleUtils consoleUtils = (ConsoleUtils)InstallConsole.cccp.getService(ConsoleUtils.class);
        // The action must be a DisplayMessageConsole, or this cast fails.
        consoleUtils.wprintln(((DisplayMessageConsole)getAction()).getMessage());
        IASys.out.println();
        consoleUtils.enterToContinue(getResourceString("GenericConsoleStrings.pressEnter"));
    }

    public String getTitle()
    {
        return getAction().getTitle();
    }
}
