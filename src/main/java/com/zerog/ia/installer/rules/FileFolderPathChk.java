package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;

import java.beans.Beans;
import java.io.File;
import java.util.Hashtable;

import unnamed.ClassInfoRegistry;
import unnamed.ExtendedFile;
import unnamed.LocalizedStrings;

/**
 * Checks a path on the target: whether it exists, and whether it is a file or a folder.
 * Modes: 0 the path exists, 1 it does not, 2 it is a file, 3 it is a folder.
 */
public class FileFolderPathChk extends Rule
{
    private String path = "";
    private int mode;

    public static String[] getSerializableProperties()
    {
        return new String[] {"path", "mode"};
    }

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }

    public static boolean isCompatibleWith(InstallPiece object)
    {
        return true;
    }

    public boolean checkSelf(Hashtable extraProperties)
    {
        if (Beans.isDesignTime()) {
            return true;
        }
        File file = new ExtendedFile(path);
        switch (mode)
        {
        case 1:
            return !file.exists();
        case 2:
            return file.isFile();
        case 3:
            return file.isDirectory();
        default:
            return file.exists();
        }
    }

    static
    {
        ClassInfoRegistry.register(FileFolderPathChk.class, LocalizedStrings.get("Designer.Rule.FileFolderPathChk.visualName"), null);
    }
}
