package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.VariableFacade;

import unnamed.LaunchOptions;
import unnamed.LocalizedStrings;

/**
 * The console step where the user picks the features to install (or, uninstalling, to remove).
 */
public class CustomizeBundlesConsole extends InstallConsoleAction
{
    private boolean active = true;
    private String title = LocalizedStrings.get("CustomizeBundlesConsole.title");
    private String header = LocalizedStrings.get("CustomizeBundlesConsole.header");
    private boolean checkMeansUninstall = true;

    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }

    public String getTitle()
    {
        return VariableFacade.getInstance().substitute(title);
    }

    public void setTitle(String title) { this.title = title; }

    public String getHeader()
    {
        return VariableFacade.getInstance().substitute(header);
    }

    public void setHeader(String header) { this.header = header; }

    /** Uninstalling: true when a checked feature is one to remove, false when it is one to keep. */
    public boolean getCheckMeansUninstall() { return checkMeansUninstall; }
    public void setCheckMeansUninstall(boolean b) { checkMeansUninstall = b; }

    /** True when the step is on and its UI has run or will run: in console mode, with its rules passing. */
    public boolean shouldShowConsole()
    {
        return active && LaunchOptions.getUiMode() == 3 && checkRulesSelf(null);
    }

    public String getReplayString()
    {
        return "CHOSEN_INSTALL_SET,CHOSEN_INSTALL_FEATURE_LIST";
    }
}
