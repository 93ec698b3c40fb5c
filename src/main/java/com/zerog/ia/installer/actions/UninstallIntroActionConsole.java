package com.zerog.ia.installer.actions;

import unnamed.LocalizedStrings;

/**
 * The uninstaller's first console step: what is about to be removed.
 */
public class UninstallIntroActionConsole extends DisplayMessageConsole
{
    public UninstallIntroActionConsole()
    {
        setTitle(LocalizedStrings.get("UninstallIntroActionConsole.title"));
        setMessage(LocalizedStrings.get("UninstallIntroActionConsole.message"));
    }
}
