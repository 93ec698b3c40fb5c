package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.io.File;
import java.util.Vector;

import unnamed.LocalizedStrings;

/**
 * The GUI step where the user chooses where the shortcuts go: it sets the shortcut folder (magic folder 158).
 */
public class ShortcutLocAction extends InstallPanelAction
{
    private String promptText = LocalizedStrings.get("ShortcutLocAction.prompt");

    public ShortcutLocAction()
    {
        setTitle(LocalizedStrings.get("ShortcutLocAction.title"));
        setInstallPanelClassName("com.zerog.ia.installer.installpanels.ShortcutLocActionPanel");
    }

    public static String[] getSerializableProperties()
    {
        return new String[] {"title", "promptText"};
    }

    public String getPromptText() { return variableFacade.substitute(promptText); }
    public void setPromptText(String promptText) { this.promptText = promptText; }

    /** The program groups of the current user (Windows' Programs folder, 2); null where there is none. */
    public Vector getCurrentUserGroups()
    {
        return listGroups(2);
    }

    /** The program groups of all users (folder 23); null where there is none. */
    public Vector getAllUsersGroups()
    {
        return listGroups(23);
    }

    private Vector listGroups(int folderId)
    {
        String path = MagicFolder.get(folderId).getPath();
        File[] entries = path.equals("") ? null : new File(path).listFiles();
        if (entries == null) {
            return null;
        }
        Vector groups = new Vector();
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].isDirectory()) {
                groups.addElement(entries[i].getName());
            }
        }
        java.util.Collections.sort(groups);
        return groups;
    }

    /** Called once the panel is built; the shortcut folder's variable then names its current path. */
    public void onPanelBuilt()
    {
        MagicFolder shortcuts = MagicFolder.get(158);
        variableFacade.setVariable("USER_SHORTCUTS", shortcuts.getPath());
    }
}
