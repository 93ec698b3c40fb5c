package com.zerog.ia.installer.util;

import java.io.File;

/**
 * A library that custom code needs at install time: its file name and the folder it is taken from when the installer is built.
 */
public class DependenciesPropertyData
{
    private String fileName;
    private String folder;

    public DependenciesPropertyData(String fileName, String folder)
    {
        this.fileName = fileName;
        this.folder = folder;
    }

    public String getFileName() { return fileName; }
    public String getFolder() { return folder; }

    public File getFile()
    {
        return new File(folder, fileName);
    }
}
