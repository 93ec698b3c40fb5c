package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.installer.actions.DisplayMessage;
import com.zerog.ia.installer.actions.InstallPanelAction;

import unnamed.TextDisplay;

/**
 * The last panel of a run: how it went and whether a restart is needed, in the window title of its action.
 */
public abstract class InstallCompleteActionPanel extends ZGInstallPanelProxy
{
    protected TextDisplay messageLabel;

    public InstallCompleteActionPanel(InstallPanelAction action)
    {
        super(action);
    }

    public abstract String getStatusMessage();

    public abstract String getRebootMessage();

    public String getTitleProxy()
    {
        return ((DisplayMessage)panelAction).getWindowTitle();
    }

    public String getAccessibleDescriptionProxy()
    {
        return messageLabel == null ? getTitleProxy() : messageLabel.getText();
    }

    /** The run is over: there is no going back to the steps before it. */
    public boolean isBackEnabled()
    {
        return false;
    }
}
