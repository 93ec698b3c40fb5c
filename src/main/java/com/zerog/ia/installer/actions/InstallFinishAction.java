/*
 * Holds the texts of the final GUI step. The constructor fills a table with one localized message
 * per status name, and getMessageFor looks a message up by that name. Three flags are stored
 * alongside for the panel.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.VariableFacade;

import java.util.Hashtable;

import unnamed.ClassInfoRegistry;
import unnamed.LocalizedStrings;

/**
 * The last GUI step: it says how the install went ($INSTALL_SUCCESS$) and whether a restart is needed ($RESTART_NEEDED$).
 */
public class InstallFinishAction extends InstallPanelAction
{
    /**
     * The first four names are install outcomes and the last three are restart answers; each name
     * is also the suffix of its localized-string key.
     */
    private static final String[] STATUSES = {"SUCCESS", "WARNING", "NONFATAL_ERROR", "FATAL_ERROR", "YES_REQUIRED", "YES_RECOMMENDED", "NO"};
    private String windowTitle = LocalizedStrings.get("InstallFinishAction.title");
    private Hashtable messages = new Hashtable();
    private boolean showsInstallStatusMessage = true;
    private boolean showsRebootStatusMessage = true;
    private boolean allowUserChoice = true;

    public InstallFinishAction()
    {
        setInstallPanelClassName("com.zerog.ia.installer.installpanels.InstallFinishPanel");
        for (int i = 0; i < STATUSES.length; i++) {
            // For example, the entry for WARNING is the localized string under the key
            // InstallFinishAction.WARNING.
            messages.put(STATUSES[i], LocalizedStrings.get("InstallFinishAction." + STATUSES[i]));
        }
    }

    /**
     * Returns the title as stored; getTitle is the variant with variables substituted.
     */
    public String getWindowTitle() { return windowTitle; }
    public void setWindowTitle(String windowTitle) { this.windowTitle = windowTitle; }

    public String getTitle()
    {
        return VariableFacade.getInstance().substitute(windowTitle);
    }

    /** The message for an install status or a restart status; empty for one it has none for. */
    public String getMessageFor(String status)
    {
        // Surrounding spaces are ignored, so " WARNING " finds the WARNING message; a null status
        // becomes the key "", which is never stored, so it yields "".
        String message = (String)messages.get(status == null ? "" : status.trim());
        return message == null ? "" : message;
    }

    public boolean getShowsInstallStatusMessage() { return showsInstallStatusMessage; }
    public void setShowsInstallStatusMessage(boolean b) { showsInstallStatusMessage = b; }
    public boolean getShowsRebootStatusMessage() { return showsRebootStatusMessage; }
    public void setShowsRebootStatusMessage(boolean b) { showsRebootStatusMessage = b; }
    public boolean getAllowUserChoice() { return allowUserChoice; }
    public void setAllowUserChoice(boolean b) { allowUserChoice = b; }

    static
    {
        ClassInfoRegistry.register(InstallFinishAction.class, "Install Complete", null);
    }
}
