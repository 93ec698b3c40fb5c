package com.zerog.ia.installer.util.magicfolders;

/**
 * Folder 155, the install folder ($USER_INSTALL_DIR$): by default $PRODUCT_NAME$ in the user's home.
 */
public class InstallDirMF extends CustomizableMF
{
    public InstallDirMF()
    {
        super(155, "USER_INSTALL_DIR", MagicFolder.get(994), "$PRODUCT_NAME$");
    }
}
