package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import unnamed.ClassInfoRegistry;
import unnamed.LocalizedStrings;

/**
 * The GUI step where the user chooses the install folder ($USER_INSTALL_DIR$, magic folder 155).
 */
public class InstallDirAction extends AbstractFileChooser
{
    private boolean canSpecifyInstallFolderName = true;

    public InstallDirAction()
    {
        setInstallPanelClassName("com.zerog.ia.installer.installpanels.InstallDirActionPanel");
        setTitle(LocalizedStrings.get("InstallDirAction.title"));
        setPrompt(LocalizedStrings.get("InstallDirAction.prompt"));
    }

    public MagicFolder getMagicFolder()
    {
        return MagicFolder.get(155);
    }

    /** False: the user picks the folder in which the product's own folder (the default's last name) is made. */
    public boolean getCanSpecifyInstallFolderName()
    {
        return canSpecifyInstallFolderName;
    }

    public void setCanSpecifyInstallFolderName(boolean canSpecifyInstallFolderName)
    {
        this.canSpecifyInstallFolderName = canSpecifyInstallFolderName;
    }

    static
    {
        ClassInfoRegistry.register(InstallDirAction.class, "Choose Install Folder", null);
    }
}
