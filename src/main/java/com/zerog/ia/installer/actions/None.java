package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.uninstall.UninstallService;

/**
 * The action that does nothing: the uninstaller's stand-in for recorded actions it has no class for.
 */
public class None extends Action implements UninstallService
{
    public int getUninstallSequenceNum()
    {
        return 0;
    }

    public String[] uninstall(String data)
    {
        return null;
    }
}
