package com.zerog.ia.installer.util.magicfolders;

/**
 * User magic folder 5, a customizable folder whose path the installer author sets through $USER_MAGIC_FOLDER_5$.
 */
public class UserMagicFolder5MF extends CustomizableMF
{
    public UserMagicFolder5MF(int id)
    {
        super(id, "USER_MAGIC_FOLDER_5", null, "");
    }
}
