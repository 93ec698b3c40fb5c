/*
 * Places a payload item at a destination built from its visual parents, and also adds its source
 * to the installer archive at build time. The destination path comes from the parent's path: a
 * GhostDirectory's path, a parent FileAction's path plus its name, or else magic folder 155. The
 * name then goes after it, with variables substituted once an installer is present. Installing a
 * resource makes the missing folders, copies the stream, stamps the date, can apply Unix
 * permissions, and registers each created item with InstallRegistry for uninstall. Listeners hear
 * of every destination name change.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.resources.ZGBuildOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.CreatedDirectory;
import unnamed.FilePermissions;
import unnamed.InstallRegistry;
import unnamed.StreamUtil;
import unnamed.TargetEvent;
import unnamed.TargetListener;
import unnamed.UninstallFileItem;
import unnamed.ZeroGBuildErrors;

/**
 * An action that places something at a destination: a magic folder and a name below it.
 */
public abstract class FileAction extends Action implements Installable
{
    /**
     * Only the build uses this; when it is null, executeZipTo writes nothing.
     */
    public File sourceFile;
    public String sourcePath;
    public String sourceName;
    public String destinationName;
    public String unixPermissions;
    public boolean contentsChanged;
    private boolean overrideUnixPermissions;
    private Vector targetListeners = new Vector();

    public String getDestinationPath()
    {
        // Every branch ends in a separator, so makeDestinationPath only appends the name; a parent
        // FileAction at "/opt/app/" named "lib" gives "/opt/app/lib/".
        InstallPiece parent = getVisualParent();
        if (parent instanceof GhostDirectory) {
            return ((GhostDirectory)parent).getDestinationPath() + File.separator;
        }
        if (parent instanceof FileAction) {
            FileAction folder = (FileAction)parent;
            return folder.getDestinationPath() + folder.getDestinationName() + File.separator;
        }
        return MagicFolder.get(155).getPath() + File.separator;
    }

    public String getDestinationName()
    {
        // A null name gives ""; without an installer the raw text is returned, so variables stay
        // unsubstituted.
        return destinationName == null ? "" : getInstaller() == null ? destinationName : VariableFacade.getInstance().substitute(destinationName);
    }

    public void setDestinationName(String destinationName)
    {
        this.destinationName = destinationName;
        // Listeners are told on every call, even when the name is unchanged.
        fireTargetChanged();
    }

    public String makeDestinationPath()
    {
        return getDestinationPath() + getDestinationName();
    }

    public String getVisualNameSelf()
    {
        return getDestinationName();
    }

    public String getLogDescription()
    {
        return "Install File:             " + makeDestinationPath();
    }

    public boolean getOverrideUnixPermissions()
    {
        return overrideUnixPermissions;
    }

    public void setOverrideUnixPermissions(boolean overrideUnixPermissions)
    {
        this.overrideUnixPermissions = overrideUnixPermissions;
    }

    public String getUnixPermissions()
    {
        return unixPermissions;
    }

    public void setUnixPermissions(String unixPermissions)
    {
        this.unixPermissions = unixPermissions;
    }

    /** The Windows attribute flags the installed file gets. */
    private boolean w32Archive, w32Hidden, w32ReadOnly, w32System;

    public boolean getW32Archive() { return w32Archive; }
    public void setW32Archive(boolean w32Archive) { this.w32Archive = w32Archive; }
    public boolean getW32Hidden() { return w32Hidden; }
    public void setW32Hidden(boolean w32Hidden) { this.w32Hidden = w32Hidden; }
    public boolean getW32ReadOnly() { return w32ReadOnly; }
    public void setW32ReadOnly(boolean w32ReadOnly) { this.w32ReadOnly = w32ReadOnly; }
    public boolean getW32System() { return w32System; }
    public void setW32System(boolean w32System) { this.w32System = w32System; }

    /** Makes the folder and those above it that are missing, recording each for the uninstaller. */
    protected void makeFolder(File folder)
    {
        // The absolute form is needed so that getParentFile reaches the root instead of stopping
        // at a relative path's first element.
        folder = folder.getAbsoluteFile();
        if (folder.isDirectory()) {
            return;
        }
        if (folder.getParentFile() != null) {
            // Parents are made first, from the top down, so each mkdir has its parent; an existing
            // directory ends the recursion and is not registered again.
            makeFolder(folder.getParentFile());
        }
        folder.mkdir();
        InstallRegistry.registerFile(folder, getInstallComponent(), true, false, false, getShouldUninstall(), false, -1L);
    }

    /** Copies a payload file to the destination with its date and the action's permissions, and records it. */
    protected void installResource(FileActionResource resource, File destination) throws IOException
    {
        makeFolder(destination.getAbsoluteFile().getParentFile());
        StreamUtil.copy(resource.getInputStream(), new FileOutputStream(destination));
        // The copy sets the file's time to now, so the payload's date is applied after writing.
        destination.setLastModified(resource.getLastModified());
        // Without the override flag, no permissions are applied here.
        if (getOverrideUnixPermissions()) {
            FilePermissions.getInstance().setPermissions(destination.getPath(), getUnixPermissions(), false, false);
        }
        // Files register with the resource's size, while folders and made items use -1L.
        InstallRegistry.registerFile(destination, getInstallComponent(), false, false, false, getShouldUninstall(), false, resource.getSize());
    }

    public void addCreatedDirectory(CreatedDirectory directory)
    {
        InstallRegistry.getInstance().addCreatedDirectory(directory);
    }

    /** Records a file the action made (not from the payload) so that the uninstaller removes it. */
    public void addUninstallItem(UninstallFileItem item)
    {
        // The size is passed as -1L, as for folders, since the item did not come from the payload.
        InstallRegistry.registerFile(new File(item.getPath()), item.getComponent(), false, false, false, item.getShouldUninstall(), false, -1L);
    }

    public void addTargetListener(TargetListener listener)
    {
        targetListeners.addElement(listener);
    }

    public void removeTargetListener(TargetListener listener)
    {
        targetListeners.removeElement(listener);
    }

    protected void fireTargetChanged()
    {
        // A copy is walked so that a listener may add or remove listeners during the call without
        // shifting the loop.
        Vector listeners = (Vector)targetListeners.clone();
        for (int i = 0; i < listeners.size(); i++) {
            ((TargetListener)listeners.elementAt(i)).targetChanged(new TargetEvent(this));
        }
    }

    /** Adds this action's source to the installer archive being built. */
    public void zipTo(ZGBuildOutputStream out, Hashtable written)
    {
        try
        {
            executeZipTo(out, written);
        }
        catch (Exception failure)
        {
            // The error is reported instead of thrown, so one bad source does not stop the rest of
            // the build.
            ZeroGBuildErrors.getInstance().reportFileError(getVisualNameSelf(), sourceName, sourcePath, failure.toString());
        }
    }

    public void executeZipTo(ZGBuildOutputStream out, Hashtable written) throws Exception
    {
        // The map holds source paths already written; a second action with the same source path
        // adds no entry, so each file goes in once.
        if (sourceFile == null || written.containsKey(sourceFile.getPath())) {
            return;
        }
        // The entry is named by the file name alone, and the first action to write it is kept as
        // the value.
        written.put(sourceFile.getPath(), this);
        InputStream in = new FileInputStream(sourceFile);
        try
        {
            out.writeEntry(sourceFile.getName(), in);
        }
        finally
        {
            // The input is closed even when writeEntry fails.
            in.close();
        }
    }
}
