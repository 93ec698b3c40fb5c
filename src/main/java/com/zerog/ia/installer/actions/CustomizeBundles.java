package com.zerog.ia.installer.actions;

import unnamed.LocalizedStrings;

/**
 * The GUI step where the user picks the features to install, from an install set or one by one (or, uninstalling,
 * the installed features to remove).
 */
public class CustomizeBundles extends InstallPanelAction
{
    private boolean panelEnabled = true;
    private String prompt = LocalizedStrings.get("CustomizeBundlesConsole.header");
    private boolean checkMeansUninstall = true;

    public CustomizeBundles()
    {
        setTitle(LocalizedStrings.get("CustomizeBundlesConsole.title"));
        setInstallPanelClassName("com.zerog.ia.installer.installpanels.CustomizeBundlesPanel");
    }

    public static String[] getSerializableProperties()
    {
        return new String[] {"title", "prompt", "panelEnabled", "checkMeansUninstall"};
    }

    /** False when the step is switched off: its panel is then passed. */
    public boolean isPanelEnabled() { return panelEnabled; }
    public void setPanelEnabled(boolean panelEnabled) { this.panelEnabled = panelEnabled; }

    /** The text above the features, shown when uninstalling. */
    public String getPrompt() { return variableFacade.substitute(prompt); }
    public void setPrompt(String prompt) { this.prompt = prompt; }

    /** Uninstalling: true when a checked feature is one to remove, false when it is one to keep. */
    public boolean getCheckMeansUninstall() { return checkMeansUninstall; }
    public void setCheckMeansUninstall(boolean checkMeansUninstall) { this.checkMeansUninstall = checkMeansUninstall; }
}
