/*
 * Holds the state of one installer run: the installer, its variable manager, the magic folder
 * table and a status log. setInstaller passes the installer to a manager that is already set, but
 * setVariableManager passes nothing on, so the order of the two setters matters.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.VariableManager;

import java.util.Hashtable;

/**
 * What one run of an installer holds: its script, variables, magic folders and install log.
 */
public class InstallerMetaData
{
    private Installer installer;
    private VariableManager variableManager;
    private Hashtable magicFolders;
    /**
     * Created with the object and never replaced, so getStatusLog never returns null.
     */
    private IAStatusLog statusLog = new IAStatusLog();

    public Installer getInstaller() { return installer; }

    public void setInstaller(Installer installer)
    {
        this.installer = installer;
        if (variableManager != null) {
            variableManager.setInstaller(installer);
        }
    }

    public VariableManager getVariableManager() { return variableManager; }
    public void setVariableManager(VariableManager variableManager) { this.variableManager = variableManager; }
    public Hashtable getMagicFolders() { return magicFolders; }
    public void setMagicFolders(Hashtable magicFolders) { this.magicFolders = magicFolders; }
    public IAStatusLog getStatusLog() { return statusLog; }
}
