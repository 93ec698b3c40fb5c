/*
 * Makes a symbolic link on Unix; on other platforms it returns a status with a message and makes
 * nothing. The target is the target action's destination path when useInstalledFile is on and a
 * target action is set, otherwise existingFilePath with variables substituted. The link's folder
 * is created, any old entry at its path is deleted, and the link is registered for uninstall.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.VariableFacade;

import java.io.File;
import java.nio.file.Files;

import unnamed.ClassInfoRegistry;
import unnamed.ExtendedFile;
import unnamed.InstallRegistry;
import unnamed.Platform;

/**
 * Makes a link (a symbolic link on Unix) named destinationName to an existing file: the installed file of its target
 * action, or existingFilePath.
 */
public class CreateShortcut extends FileAction
{
    private String existingFilePath = "";
    private boolean useInstalledFile = true;
    private FileAction targetAction;

    public static String[] getSerializableProperties()
    {
        return new String[] {"destinationName", "existingFilePath", "useInstalledFile", "targetAction"};
    }

    public String getExistingFilePath() { return existingFilePath; }
    public void setExistingFilePath(String existingFilePath) { this.existingFilePath = existingFilePath; }
    public boolean getUseInstalledFile() { return useInstalledFile; }
    public void setUseInstalledFile(boolean useInstalledFile) { this.useInstalledFile = useInstalledFile; }
    public FileAction getTargetAction() { return targetAction; }
    public void setTargetAction(FileAction targetAction) { this.targetAction = targetAction; }

    /** The link's path: its name, taken from the parent's destination unless it is absolute. */
    public String makeDestinationPath()
    {
        String name = getDestinationName();
        // An absolute name such as /usr/local/bin/tool is used as is; a relative name goes through
        // the parent class's path building.
        return new File(name).isAbsolute() ? name : super.makeDestinationPath();
    }

    public String getLogDescription()
    {
        return "Create Alias, Link, Shortcut: " + makeDestinationPath();
    }

    public IAStatus installSelf() throws Exception
    {
        if (!Platform.IS_UNIX) {
            return new IAStatus(this, "Links are made on Unix only", 95);
        }
        // Falls back to existingFilePath when no target action is set, even if useInstalledFile is
        // true.
        String target = useInstalledFile && targetAction != null ? targetAction.makeDestinationPath()
                : VariableFacade.getInstance().substitute(existingFilePath);
        File link = new ExtendedFile(makeDestinationPath());
        makeFolder(link.getAbsoluteFile().getParentFile());
        // Clears the path first, since createSymbolicLink throws when an entry already exists
        // there.
        Files.deleteIfExists(link.toPath());
        Files.createSymbolicLink(link.toPath(), new File(target).toPath());
        InstallRegistry.registerFile(link, getInstallComponent(), false, false, false, getShouldUninstall(), false, 0L);
        return new IAStatus(this, 99);
    }

    static
    {
        ClassInfoRegistry.register(CreateShortcut.class, "Create Alias, Link, Shortcut", null);
    }
}
