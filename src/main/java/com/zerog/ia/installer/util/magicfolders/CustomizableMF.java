package com.zerog.ia.installer.util.magicfolders;

import java.io.File;

/**
 * A folder the user may choose: a base magic folder and a path below it, until the variable is set otherwise.
 */
public class CustomizableMF extends MagicFolder
{
    private MagicFolder magicFolder;
    private String magicFolderPath = "";

    public CustomizableMF(int id, String variableName, MagicFolder magicFolder, String magicFolderPath)
    {
        super(id, variableName, null);
        this.magicFolder = magicFolder;
        this.magicFolderPath = magicFolderPath;
    }

    public MagicFolder getMagicFolder() { return magicFolder; }
    public void setMagicFolder(MagicFolder magicFolder) { this.magicFolder = magicFolder; }
    public String getMagicFolderPath() { return magicFolderPath; }
    public void setMagicFolderPath(String path) { magicFolderPath = path; }

    public boolean hasMagicFolder()
    {
        return magicFolder != null;
    }

    protected String getDefaultPath()
    {
        if (magicFolder == null) {
            return magicFolderPath;
        }
        return magicFolderPath.equals("") ? magicFolder.getPath() : magicFolder.getPath() + File.separator + magicFolderPath;
    }

    /** True when the path has no "." or ".." steps, doubled or trailing separators to tidy. */
    public boolean hasCleanPath()
    {
        return getPath().equals(unnamed.FileNames.cleanPath(new File(getPath())));
    }

    /** True when the folder's variable names a path other than the default. */
    public boolean isCustomized()
    {
        return !getPath().equals(com.zerog.ia.installer.util.VariableFacade.getInstance().substitute(getDefaultPath()));
    }
}
