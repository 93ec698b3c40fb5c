package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallSet;

import unnamed.LocalizedStrings;

/**
 * The console step that checks the free disk space for the install set before installing.
 */
public class CheckDiskSpaceConsole extends InstallConsoleAction
{
    private InstallSet installSet;
    private long baseSize;

    public CheckDiskSpaceConsole(InstallSet installSet, long baseSize)
    {
        this.installSet = installSet;
        this.baseSize = baseSize;
    }

    public InstallSet getInstallSet() { return installSet; }
    public long getBaseSize() { return baseSize; }

    public String getTitle()
    {
        return LocalizedStrings.get("CheckDiskSpaceConsole.title");
    }
}
