package com.zerog.ia.installer.uninstall;

import java.io.File;
import java.util.Vector;

/**
 * A folder that cannot go while the uninstaller runs (it holds the uninstaller); its contents are deleted after exit.
 */
public class PostProcessedDirectory implements UninstallService
{
    private String rootDirectory;

    /** Created by name from the uninstall record; uninstall(data) names the folder. */
    public PostProcessedDirectory()
    {
    }

    public PostProcessedDirectory(String rootDirectory)
    {
        this.rootDirectory = rootDirectory;
    }

    public String getRootDirectory()
    {
        return rootDirectory;
    }

    /** Nothing is removed now: the folder is left for the clean-up after exit. */
    public int getUninstallSequenceNum()
    {
        return 0;
    }

    public String[] uninstall(String data)
    {
        if (data != null && data.length() > 0) {
            rootDirectory = data;
        }
        return null;
    }

    /** The folder and everything below it, parents before their contents. */
    public String[] pathsForPostProcessDelete()
    {
        Vector paths = new Vector();
        if (rootDirectory != null) {
            collect(new File(rootDirectory), paths);
        }
        String[] result = new String[paths.size()];
        paths.copyInto(result);
        return result;
    }

    private void collect(File file, Vector paths)
    {
        if (!file.exists()) {
            return;
        }
        paths.addElement(file.getAbsolutePath());
        String[] names = file.isDirectory() ? file.list() : null;
        for (int i = 0; names != null && i < names.length; i++) {
            collect(new File(file, names[i]), paths);
        }
    }
}
