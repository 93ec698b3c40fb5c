package com.zerog.ia.installer.util.magicfolders;

import com.zerog.ia.installer.util.VariableFacade;

import unnamed.Platform;

/**
 * Folder 158, where the installer's shortcuts (links, aliases) go ($USER_SHORTCUTS$): a base folder and a path below it,
 * by default a program group named after the product on Windows and the user's home elsewhere. Choosing a base folder
 * sets the variable; a path set outright leaves the folder without a base folder until one is chosen again.
 */
public class ShortcutsMF extends CustomizableMF
{
    public ShortcutsMF()
    {
        super(158, "USER_SHORTCUTS", MagicFolder.get(Platform.IS_WINDOWS ? 2 : 994), Platform.IS_WINDOWS ? "$PRODUCT_NAME$" : "");
    }

    public void setMagicFolder(MagicFolder magicFolder)
    {
        super.setMagicFolder(magicFolder);
        setPath(VariableFacade.getInstance().substitute(getDefaultPath()));
    }

    public void setMagicFolderPath(String path)
    {
        super.setMagicFolderPath(path);
        setPath(VariableFacade.getInstance().substitute(getDefaultPath()));
    }

    /** False while the variable names a path of its own rather than one below the base folder. */
    public boolean hasMagicFolder()
    {
        return super.hasMagicFolder() && !isCustomized();
    }
}
