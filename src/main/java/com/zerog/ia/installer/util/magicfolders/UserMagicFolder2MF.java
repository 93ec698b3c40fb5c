package com.zerog.ia.installer.util.magicfolders;

/**
 * User magic folder 2, a customizable folder whose path the installer author sets through $USER_MAGIC_FOLDER_2$.
 */
public class UserMagicFolder2MF extends CustomizableMF
{
    public UserMagicFolder2MF(int id)
    {
        super(id, "USER_MAGIC_FOLDER_2", null, "");
    }
}
