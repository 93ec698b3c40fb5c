/*
 * Each run's folders live in a table in the current LifeCycleManager metadata; a folder is created
 * on the first get(id) and reused after that. Its path is read from its variable and falls back to
 * the default path while the variable is unset. When setInitializePaths enables it,
 * initializeAllMagicFolderPaths writes the defaults into the variables.
 */
package com.zerog.ia.installer.util.magicfolders;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.VariableFacade;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A named destination folder, known by its id; its path is the value of its variable.
 */
public class MagicFolder
{
    private static Installer installer;
    private static boolean initializePaths;
    private int id;
    private String variableName;
    private String defaultPath;

    public MagicFolder(int id, String variableName, String defaultPath)
    {
        this.id = id;
        this.variableName = variableName;
        this.defaultPath = defaultPath;
    }

    /** The one folder of this run with this id. */
    public static MagicFolder get(int id)
    {
        Hashtable folders = LifeCycleManager.currentMetaData().getMagicFolders();
        Integer key = new Integer(id);
        MagicFolder folder = (MagicFolder)folders.get(key);
        if (folder == null)
        {
            folder = create(id);
            // Cached under the id, so each later get returns the same object for this run.
            folders.put(key, folder);
        }
        return folder;
    }

    private static MagicFolder create(int id)
    {
        switch (id)
        {
        case 16:
            return new MagicFolder(id, "DESKTOP", System.getProperty("user.home") + java.io.File.separator + "Desktop");
        case 155:
            return new InstallDirMF();
        case 158:
            return new ShortcutsMF();
        case 993:
            return new DoNotInstallMF();
        // getVariable answers USER_HOME from the system property, so this folder has a path even
        // when nothing is stored under that name.
        case 994:
            return new MagicFolder(id, "USER_HOME", System.getProperty("user.home"));
        case 999:
            return new MagicFolder(id, "ROOT_DIR", "/");
        default:
            // An unknown id gets the variable MAGIC_FOLDER_<id> and an empty default, so
            // isSupported is false until that variable is set.
            return new MagicFolder(id, "MAGIC_FOLDER_" + id, "");
        }
    }

    /** The folders of this run (the install folder always among them). */
    public static Enumeration folders()
    {
        get(155);
        return LifeCycleManager.currentMetaData().getMagicFolders().elements();
    }

    public static void setInitializePaths(Installer target, boolean initialize)
    {
        installer = target;
        initializePaths = initialize;
    }

    /** Gives each folder variable that is not set yet its default path. */
    public static void initializeAllMagicFolderPaths()
    {
        if (!initializePaths) {
            return;
        }
        get(155);
        Enumeration folders = LifeCycleManager.currentMetaData().getMagicFolders().elements();
        while (folders.hasMoreElements())
        {
            MagicFolder folder = (MagicFolder)folders.nextElement();
            // Folders without a variable, such as 993, are skipped, and a value already set is
            // never replaced.
            if (folder.variableName != null && VariableFacade.getInstance().getVariable(folder.variableName) == null) {
                // The default is stored unsubstituted: for the install folder it is the home path
                // plus "$PRODUCT_NAME$", which is expanded later when getPath reads it.
                VariableFacade.getInstance().setVariable(folder.variableName, folder.getDefaultPath());
            }
        }
    }

    protected String getDefaultPath()
    {
        return defaultPath;
    }

    public int getId()
    {
        return id;
    }

    public String getVariableName()
    {
        return "$" + variableName + "$";
    }

    public String getPath()
    {
        if (variableName == null) {
            return "";
        }
        String path = VariableFacade.getInstance().substitute(getVariableName());
        // An unset variable's name comes back unchanged from substitution, and that triggers the
        // default: with USER_INSTALL_DIR unset, the install folder reads as the home folder plus
        // the product name.
        return path.equals(getVariableName()) ? VariableFacade.getInstance().substitute(getDefaultPath()) : path;
    }

    /** Points the folder's variable at the path. */
    public void setPath(String path)
    {
        if (variableName != null) {
            // A null path removes the variable, so getPath goes back to the default.
            VariableFacade.getInstance().setVariable(variableName, path);
        }
    }

    public boolean isSupported()
    {
        // Folder 993 has no variable, so its path is "" and it is never supported.
        return !getPath().equals("");
    }

    public String getShortVisualName()
    {
        return variableName;
    }

    public String getLongVisualName()
    {
        return getVariableName();
    }
}
