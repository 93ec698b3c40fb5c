package com.zerog.ia.api.priv;

import com.zerog.ia.installer.actions.InstallPanelAction;

import javax.swing.JPanel;

/**
 * The panel that shows an install panel action in the installer frame.
 */
public abstract class ZGInstallPanelProxy extends JPanel
{
    protected InstallPanelAction panelAction;

    public ZGInstallPanelProxy(InstallPanelAction action)
    {
        panelAction = action;
    }
}
