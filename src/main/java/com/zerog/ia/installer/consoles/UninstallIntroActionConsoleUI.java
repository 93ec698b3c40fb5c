package com.zerog.ia.installer.consoles;

import com.zerog.ia.installer.actions.InstallConsoleAction;

/**
 * The uninstaller's introduction, shown as a message.
 */
public class UninstallIntroActionConsoleUI extends DisplayMessageConsoleUI
{
    public UninstallIntroActionConsoleUI(InstallConsoleAction action)
    {
        super(action);
    }
}
