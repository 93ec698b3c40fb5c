/*
 * Holds the settings of the uninstaller's closing message step. These are the success and
 * incomplete texts, one text for each reboot answer (required, recommended, not needed), and four
 * switches that start on. Texts are stored raw and substituted with the current variables on each
 * read, so values set during the uninstall still appear. The constructor names the panel class,
 * sets the window title and turns the exit button off.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.VariableFacade;

import unnamed.ClassInfoRegistry;
import unnamed.LocalizedStrings;

/**
 * The uninstaller's last GUI step: whether everything was removed, what was left, and whether a restart is needed.
 */
public class UninstallCompleteAction extends DisplayMessage
{
    /**
     * Defaults come from the localized strings when the action is made; the setters replace them.
     */
    private String uninstallSuccessMessage = LocalizedStrings.get("UninstallCompleteAction.success");
    private String uninstallIncompleteMessage = LocalizedStrings.get("UninstallCompleteAction.incomplete");
    private String rebootRequiredMessage = LocalizedStrings.get("UninstallCompleteAction.YES_REQUIRED");
    private String rebootRecommendedMessage = LocalizedStrings.get("UninstallCompleteAction.YES_RECOMMENDED");
    private String rebootNotNeededMessage = LocalizedStrings.get("UninstallCompleteAction.NO");
    private boolean showsInstallStatusMessage = true;
    private boolean showsRebootStatusMessage = true;
    private boolean showsUnhandledFileList = true;
    private boolean allowUserChoice = true;

    public UninstallCompleteAction()
    {
        setInstallPanelClassName("com.zerog.ia.installer.installpanels.UninstallCompleteActionPanel");
        setWindowTitle(LocalizedStrings.get("UninstallCompleteAction.title"));
        setExitButtonEnabled(false);
    }

    /**
     * Each getter substitutes at read time. The setters keep the unsubstituted text, so a variable
     * reference survives until the text is shown.
     */
    public String getUninstallSuccessMessage() { return VariableFacade.getInstance().substitute(uninstallSuccessMessage); }
    public void setUninstallSuccessMessage(String s) { uninstallSuccessMessage = s; }
    public String getUninstallIncompleteMessage() { return VariableFacade.getInstance().substitute(uninstallIncompleteMessage); }
    public void setUninstallIncompleteMessage(String s) { uninstallIncompleteMessage = s; }
    public String getRebootRequiredMessage() { return VariableFacade.getInstance().substitute(rebootRequiredMessage); }
    public void setRebootRequiredMessage(String s) { rebootRequiredMessage = s; }
    public String getRebootRecommendedMessage() { return VariableFacade.getInstance().substitute(rebootRecommendedMessage); }
    public void setRebootRecommendedMessage(String s) { rebootRecommendedMessage = s; }
    public String getRebootNotNeededMessage() { return VariableFacade.getInstance().substitute(rebootNotNeededMessage); }
    public void setRebootNotNeededMessage(String s) { rebootNotNeededMessage = s; }

    /**
     * These switches are plain values with no substitution; each starts true.
     */
    public boolean getShowsInstallStatusMessage() { return showsInstallStatusMessage; }
    public void setShowsInstallStatusMessage(boolean b) { showsInstallStatusMessage = b; }
    public boolean getShowsRebootStatusMessage() { return showsRebootStatusMessage; }
    public void setShowsRebootStatusMessage(boolean b) { showsRebootStatusMessage = b; }
    public boolean getShowsUnhandledFileList() { return showsUnhandledFileList; }
    public void setShowsUnhandledFileList(boolean b) { showsUnhandledFileList = b; }
    public boolean getAllowUserChoice() { return allowUserChoice; }
    public void setAllowUserChoice(boolean b) { allowUserChoice = b; }

    static
    {
        // Registers the class under its display name when the class is loaded.
        ClassInfoRegistry.register(UninstallCompleteAction.class, "Uninstall Complete", null);
    }
}
