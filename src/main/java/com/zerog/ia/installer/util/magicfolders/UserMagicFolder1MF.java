package com.zerog.ia.installer.util.magicfolders;

/**
 * User magic folder 1, a customizable folder whose path the installer author sets through $USER_MAGIC_FOLDER_1$.
 */
public class UserMagicFolder1MF extends CustomizableMF
{
    public UserMagicFolder1MF(int id)
    {
        super(id, "USER_MAGIC_FOLDER_1", null, "");
    }
}
