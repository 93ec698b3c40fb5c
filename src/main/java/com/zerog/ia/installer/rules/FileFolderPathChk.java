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

    /** With a check of existence, the mode asks whether the path exists (0) unless it already asks the opposite (1). */
    public void setCheckExists(boolean check) { if (check && mode > 1) mode = 0; }
    public void setExists(boolean exists) { mode = exists ? 0 : 1; }
    /** With a check of kind, the mode asks for a file (2); without, a kind check becomes an existence check. */
    public void setCheckIsFileFolder(boolean check) { if (check && mode < 2) mode = 2; else if (!check && mode > 1) mode = 0; }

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
