/*
 * Console step where the user picks an install set or, with customize on, goes on to pick
 * features. Its titles are localized at construction, can be replaced by the setters, and are
 * substituted with installer variables on each read.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.VariableFacade;

import unnamed.LocalizedStrings;

/**
 * The console step where the user picks an install set, or "Customize..." to pick features.
 */
public class ChooseInstallSetActionConsole extends InstallConsoleAction
{
    private boolean customize = true;
    private boolean bundlesOnly;
    private String title = LocalizedStrings.get("ChooseInstallSetActionConsole.title");
    private String bundlesTitle = LocalizedStrings.get("CustomizeBundlesConsole.title");

    public boolean getCustomize() { return customize; }
    public void setCustomize(boolean b) { customize = b; }
    public boolean getBundlesOnly() { return bundlesOnly; }
    public void setBundlesOnly(boolean b) { bundlesOnly = b; }
    public void setTitle(String s) { title = s; }
    public void setBundlesTitle(String s) { bundlesTitle = s; }

    public String getTitle()
    {
        return VariableFacade.getInstance().substitute(title);
    }

    public String getBundlesTitle()
    {
        return VariableFacade.getInstance().substitute(bundlesTitle);
    }

    public String getReplayString()
    {
        // The variables this step's choice is recorded in, given as one comma-separated list.
        return "CHOSEN_INSTALL_SET,CHOSEN_INSTALL_FEATURE_LIST";
    }
}
