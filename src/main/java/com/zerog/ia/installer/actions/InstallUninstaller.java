package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;

/**
 * The install-side action that leaves the uninstaller in the install folder.
 */
public class InstallUninstaller extends FileAction
{
    private static boolean cancelHandled = false;

    /** True once a cancelled install has been handed to the uninstaller to clean up. */
    public static boolean isCancelHandled()
    {
        return cancelHandled;
    }
}
