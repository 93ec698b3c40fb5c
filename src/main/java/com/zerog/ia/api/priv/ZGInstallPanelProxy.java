package com.zerog.ia.api.priv;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;

import unnamed.GridBagHelper;

/**
 * The panel of an install panel action: its content, shown in the installer frame, and the hooks the frame calls.
 */
public abstract class ZGInstallPanelProxy implements GridBagHelper
{
    protected InstallPanelAction panelAction;
    protected ZGGridBagContainer contentPanel = new ZGGridBagContainer();
    /**
     * Set by initPanel, so that buildPanel() runs only once per panel.
     */
    protected boolean built;

    public ZGInstallPanelProxy(InstallPanelAction action)
    {
        panelAction = action;
    }

    public InstallPanelAction getAction()
    {
        return panelAction;
    }

    /** What the frame shows for this panel. */
    public ZGGridBagContainer getContentPanel()
    {
        return contentPanel;
    }

    /** Builds the panel's widgets; called once, before the panel is first shown. */
    public void buildPanel()
    {
    }

    public void initPanel()
    {
        // built is set only after the build returns; a build that throws leaves it unset, so the
        // next show builds again.
        buildPanel();
        built = true;
    }

    /** Called each time the panel is about to be shown; false when it has nothing to show. */
    public boolean buildPanel(CustomCodePanelProxy proxy)
    {
        // The first show builds the widgets. Subclasses return false here to have the step passed.
        if (!built) {
            initPanel();
        }
        return true;
    }

    /** Called when the user presses Next; false keeps the panel up. */
    public boolean okToContinue()
    {
        return true;
    }

    /** Brings the shown texts up to date with the variables. */
    public void refresh()
    {
    }

    public String getTitleProxy()
    {
        // A panel without an action has an empty title.
        return panelAction == null ? "" : panelAction.getTitle();
    }

    public String getAccessibleDescriptionProxy()
    {
        // The accessible description defaults to the title.
        return getTitleProxy();
    }

    public boolean isBackEnabled()
    {
        return true;
    }

    public boolean isCancelEnabled()
    {
        return true;
    }
}
