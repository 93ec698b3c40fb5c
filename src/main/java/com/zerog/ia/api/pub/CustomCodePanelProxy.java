package com.zerog.ia.api.pub;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;

/**
 * What a panel is given when it is shown: the panel itself, as custom code sees it.
 */
public class CustomCodePanelProxy
{
    private ZGInstallPanelProxy panel;

    public CustomCodePanelProxy(ZGInstallPanelProxy panel)
    {
        this.panel = panel;
    }

    public ZGInstallPanelProxy getPanel()
    {
        return panel;
    }

    /** Sets the installer variable; a null value unsets it. */
    public void setVariable(String name, Object value)
    {
        // This sets an installer-wide variable, not one kept by the panel, so every later step
        // reading it sees the value.
        com.zerog.ia.installer.util.VariableFacade.getInstance().setVariable(name, value);
    }
}
