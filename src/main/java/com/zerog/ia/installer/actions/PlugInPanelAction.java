/*
 * Builds the panel of a panel plug-in each time one is asked for. The class named by mainClass is
 * loaded from plugInPath through PlugInAction, built with this action, and given plugInProperties.
 * Any failure is logged and yields a null panel.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;

import java.util.Hashtable;

import unnamed.DebugLog;

/**
 * Shows a panel plug-in: its main class is a ZGInstallPanelProxy made from the plug-in jar with this action.
 */
public class PlugInPanelAction extends InstallPanelAction
{
    private String plugInPath;
    private String mainClass;
    private Hashtable plugInProperties = new Hashtable();

    public static String[] getSerializableProperties()
    {
        return new String[] {"plugInPath", "mainClass", "plugInProperties"};
    }

    public String getPlugInPath() { return plugInPath; }
    public void setPlugInPath(String plugInPath) { this.plugInPath = plugInPath; }
    public String getMainClass() { return mainClass; }
    public void setMainClass(String mainClass) { this.mainClass = mainClass; }
    public Hashtable getPlugInProperties() { return plugInProperties; }
    public void setPlugInProperties(Hashtable plugInProperties) { this.plugInProperties = plugInProperties; }

    protected ZGInstallPanelProxy createActionPanel()
    {
        try
        {
            Class panelClass = PlugInAction.loadPlugInClass(plugInPath, mainClass);
            // Requires a public constructor that takes exactly an InstallPanelAction. Nothing is
            // cached, so each call makes a new instance.
            Object panel = panelClass.getConstructor(new Class[] {InstallPanelAction.class}).newInstance(new Object[] {this});
            // Properties are set before the cast, so a class that is not a ZGInstallPanelProxy
            // still receives them and then fails into the catch.
            PlugInAction.setPlugInProperties(panel, plugInProperties);
            return (ZGInstallPanelProxy)panel;
        }
        catch (Exception failure)
        {
            DebugLog.logError("Could not make the panel of plug-in " + mainClass + ": " + failure);
            return null;
        }
    }
}
