package com.zerog.ia.installer.actions;

/**
 * Runs an action plug-in in the uninstaller: like PlugInAction, but calls its uninstall().
 */
public class PlugInUAction extends PlugInAction
{
    protected String getEntryMethod()
    {
        return "uninstall";
    }
}
