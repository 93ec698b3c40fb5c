package com.zerog.ia.installer.util.magicfolders;

/**
 * User magic folder 3, a customizable folder whose path the installer author sets through $USER_MAGIC_FOLDER_3$.
 */
public class UserMagicFolder3MF extends CustomizableMF
{
    public UserMagicFolder3MF(int id)
    {
        super(id, "USER_MAGIC_FOLDER_3", null, "");
    }
}
