/*
 * Builds the console of a console plug-in on first request. The class named by mainClass is loaded
 * from plugInPath through PlugInAction, constructed with this action, and given plugInProperties.
 * Only the three listed settings are saved; the console is remade lazily.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.InstallConsole;

import java.util.Hashtable;

import unnamed.DebugLog;

/**
 * Runs a console plug-in: its main class is an InstallConsole made from the plug-in jar with this action.
 */
public class PlugInConsoleAction extends InstallConsoleAction
{
    private String plugInPath;
    private String mainClass;
    private Hashtable plugInProperties = new Hashtable();
    /**
     * Transient, so it is not serialized; getConsole fills it.
     */
    private transient InstallConsole console;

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

    public InstallConsole getConsole()
    {
        // On failure the field stays null, so each later call retries the load and returns null
        // until one succeeds.
        if (console == null)
        {
            try
            {
                Class consoleClass = PlugInAction.loadPlugInClass(plugInPath, mainClass);
                // The plug-in class needs a public constructor that takes exactly an
                // InstallConsoleAction. If that constructor is missing, or the class is not an
                // InstallConsole, control goes to the catch below.
                console = (InstallConsole)consoleClass.getConstructor(new Class[] {InstallConsoleAction.class}).newInstance(new Object[] {this});
                PlugInAction.setPlugInProperties(console, plugInProperties);
            }
            catch (Exception failure)
            {
                DebugLog.logError("Could not make the console of plug-in " + mainClass + ": " + failure);
            }
        }
        return console;
    }
}
