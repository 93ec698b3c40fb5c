package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.InstallSet;
import com.zerog.util.CheckDiskSpaceUtil;

import unnamed.LocalizedStrings;

/**
 * The console step that checks the free disk space for the install set before installing.
 */
public class CheckDiskSpaceConsole extends InstallConsoleAction
{
    private CheckDiskSpaceUtil diskSpace;

    public CheckDiskSpaceConsole(InstallSet installSet, long baseSize)
    {
        diskSpace = new CheckDiskSpaceUtil(installSet, baseSize);
    }

    /** Reads the free space afresh each time, so that space the user frees is seen. */
    public boolean isEnoughDiskSpace()
    {
        if (getInstaller() != null) {
            diskSpace.setInstallSet(getInstaller().getSetToInstall());
        }
        return diskSpace.hasSufficientSpace(true);
    }

    public String getInstallPath()
    {
        return diskSpace.getInstallPath();
    }

    /** Megabytes. */
    public double getRequiredSpace()
    {
        return diskSpace.getRequiredSpaceInMB();
    }

    /** Megabytes. */
    public double getFreeSpace(String path)
    {
        return diskSpace.getFreeSpaceInMB(path);
    }

    public String getTitle()
    {
        return LocalizedStrings.get("CheckDiskSpaceConsole.title");
    }
}
