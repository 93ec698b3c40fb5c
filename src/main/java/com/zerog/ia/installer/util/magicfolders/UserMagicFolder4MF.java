package com.zerog.ia.installer.util.magicfolders;

/**
 * User magic folder 4, a customizable folder whose path the installer author sets through $USER_MAGIC_FOLDER_4$.
 */
public class UserMagicFolder4MF extends CustomizableMF
{
    public UserMagicFolder4MF(int id)
    {
        super(id, "USER_MAGIC_FOLDER_4", null, "");
    }
}
