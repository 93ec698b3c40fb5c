package com.zerog.ia.installer.util.magicfolders;

/**
 * Folder 993: what is placed here is not installed.
 */
public class DoNotInstallMF extends MagicFolder
{
    public DoNotInstallMF()
    {
        super(993, null, "");
    }
}
