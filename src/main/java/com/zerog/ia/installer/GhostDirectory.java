/*
 * Models an installer directory that holds child actions: it creates the directory named by its
 * magic folder, registers that directory for uninstall and sets Unix or macOS permissions on it.
 * install() and installSelf() both do nothing unless isConfigured() finds a usable destination and
 * at least one child. installSelf() creates the directory and reports the result in an IAStatus.
 * install() calls FileAction.install and then reapplies permissions, but only when the folder is
 * the install directory. At design time (Beans.isDesignTime) the path getters return placeholders
 * or variable names rather than real paths, and a static initializer registers the class with a
 * localized name and an icon chosen per platform.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.magicfolders.CustomizableMF;
import com.zerog.ia.installer.util.magicfolders.DoNotInstallMF;
import com.zerog.ia.installer.util.magicfolders.InstallDirMF;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder1MF;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder2MF;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder3MF;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder4MF;
import com.zerog.ia.installer.util.magicfolders.UserMagicFolder5MF;
import com.zerog.resources.ZGBuildOutputStream;

import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.ClassInfoRegistry;
import unnamed.CreatedDirectory;
import unnamed.FilePermissions;
import unnamed.ExtendedFile;
import unnamed.InstallRegistry;
import unnamed.LocalizedStrings;
import unnamed.MagicFolderAction;
import unnamed.Platform;

public class GhostDirectory extends FileAction implements MagicFolderAction
{
    /**
     * Source of the destination path, the folder id and the permission rules. Most methods
     * dereference it without a null check, so it must be set before install, build or path methods
     * run.
     */
    private MagicFolder destinationFolder;
    /**
     * Class handle cached on first use by the static initializer.
     */
    public static Class ownClass;
    /**
     * Property names that are serialized for this action. GhostDirectoryBeanInfo reuses the same
     * array, in the same order, as its script properties.
     */
    public static String[] getSerializableProperties()
    {
        return new String[]{
            "destinationFolder",
            "destinationName",
            "overrideUnixPermissions",
            "unixPermissions"
        };
    }

    /**
     * The action has no source file of its own, so all source fields are cleared. The node starts
     * out expanded.
     */
    public GhostDirectory()
    {
        sourceFile = null;
        sourcePath = null;
        sourceName = null;
        setNodeExpanded(true);
    }

    /**
     * With a destination path of "/opt/app", a "/" separator and an empty name, this produces
     * "Install Directory:        /opt/app/".
     */
    public String getLogDescription()
    {
        return (new StringBuffer()).append("Install Directory:        ").append(getDestinationPath()).append(File.separator).append(getDestinationName()).toString();
    }

    public void install()
        throws Exception
    {
        // An unconfigured action skips everything, including the superclass install.
        if(!isConfigured())
            return;
        super.install();
        MagicFolder magicfolder = getDestinationFolder();
        // Permissions are only adjusted here when the destination is the install directory folder.
        // Other folders get their permissions in installSelf, and only when they are freshly
        // created.
        if(Platform.supportsUnixPermissions && (magicfolder instanceof InstallDirMF))
        {
            String path = magicfolder.getPath();
            // Off macOS, the installer's Unix permissions apply unless this action overrides them
            // with its own value, which defaults to "775".
            if(getInstaller() != null && getInstaller().getUnixPermissions() != null && !"".equals(getInstaller().getUnixPermissions()) && !Platform.isMacOSX)
            {
                if(getOverrideUnixPermissions())
                    FilePermissions.getInstance().setPermissions(path, getUnixPermissions(), false, true);
                else
                    FilePermissions.getInstance().setPermissions(path, getInstaller().getUnixPermissions(), false, true);
            } else
            if(getInstaller() != null && getInstaller().getMacOSXPermissions() != null && !"".equals(getInstaller().getMacOSXPermissions()) && Platform.isMacOSX)
            {
                String permissions = "";
                if(getOverrideUnixPermissions())
                    permissions = getUnixPermissions();
                else
                    permissions = getInstaller().getMacOSXPermissions();
                // When a default group is known, the permission string and the group are set
                // together in a single setAttributes call.
                if(Platform.hasDefaultGroup())
                    FilePermissions.getInstance().setAttributes(path, new int[] {
                        0, 1
                    }, new String[] {
                        permissions, Platform.getDefaultGroup()
                    });
                else
                    FilePermissions.getInstance().setPermissions(path, permissions, false, true);
            } else
            {
                // No usable installer permissions: the problem is logged, and null is passed so
                // that only the group (on macOS) or the default handling applies.
                System.err.println("GhostDirectory: Could not get default permissions from installer (1)");
                if(Platform.isMacOSX && Platform.hasDefaultGroup())
                    FilePermissions.getInstance().setAttributes(path, new int[] {
                        0, 1
                    }, new String[] {
                        null, Platform.getDefaultGroup()
                    });
                else
                    FilePermissions.getInstance().setPermissions(path, null, false, true);
            }
        }
    }

    /**
     * The status starts at level 95, which getSuccessLabel shows as unsupported text. If the
     * action is not configured, that status is returned unchanged and no directory is touched.
     */
    public IAStatus installSelf()
        throws Exception
    {
        IAStatus iastatus = new IAStatus(this, 95);
        if(isConfigured())
        {
            String path = getDestinationPath();
            // A null path becomes "", so the ExtendedFile below is never built from null.
            path = path != null ? path.trim() : "";
            ExtendedFile directory = new ExtendedFile(path);
            // The reported destination is split into parent path and last component. For example,
            // "/opt/app/lib" gives "/opt/app" and "lib".
            iastatus.setDestinationPath(ExtendedFile.getParentPath(directory));
            iastatus.setDestinationName(directory.getName());
            // Only a directory that did not already exist is registered, created and tracked. An
            // existing one just gets a notice entry.
            if(!directory.exists())
            {
                InstallRegistry.registerFile(directory, getInstallComponent(), true, false, false, getShouldUninstall(), false, -1L);
                directory.mkdirs();
                // The result of mkdirs is not checked directly; the directory's existence
                // afterwards is the success test. If it fails, an exception is thrown after the
                // registration above has already happened.
                if(!directory.exists())
                    throw new Exception((new StringBuffer()).append("Failed to create directory: ").append(path).toString());
                // A folder with id 155 is not added to the created-directory list.
                if(getDestinationFolder().getId() != 155)
                    addCreatedDirectory(new CreatedDirectory(getInstallComponent(), path, getShouldUninstall(), false));
                if(Platform.supportsUnixPermissions)
                {
                    MagicFolder magicfolder = getDestinationFolder();
                    // Permissions are set here only for a customized CustomizableMF or one of the
                    // five user magic folders. Any other folder keeps whatever mkdirs produced.
                    if((magicfolder instanceof CustomizableMF) && ((CustomizableMF)magicfolder).isCustomized() || (magicfolder instanceof UserMagicFolder1MF) || (magicfolder instanceof UserMagicFolder2MF) || (magicfolder instanceof UserMagicFolder3MF) || (magicfolder instanceof UserMagicFolder4MF) || (magicfolder instanceof UserMagicFolder5MF))
                        if(getOverrideUnixPermissions())
                            FilePermissions.getInstance().applyPermissions(path, getUnixPermissions());
                        else
                        if(getInstaller() != null && getInstaller().getUnixPermissions() != null && !"".equals(getInstaller().getUnixPermissions()) && !Platform.isMacOSX)
                            FilePermissions.getInstance().setPermissions(path, getInstaller().getUnixPermissions(), false, true);
                        else
                        if(getInstaller() != null && getInstaller().getMacOSXPermissions() != null && !"".equals(getInstaller().getMacOSXPermissions()) && Platform.isMacOSX)
                        {
                            if(Platform.hasDefaultGroup())
                                FilePermissions.getInstance().setAttributes(path, new int[] {
                                    0, 1
                                }, new String[] {
                                    getInstaller().getMacOSXPermissions(), Platform.getDefaultGroup()
                                });
                            else
                                FilePermissions.getInstance().setPermissions(path, getInstaller().getMacOSXPermissions(), false, true);
                        } else
                        {
                            System.err.println("GhostDirectory: Could not get default permissions from installer (2)");
                            if(Platform.isMacOSX && Platform.hasDefaultGroup())
                                FilePermissions.getInstance().setAttributes(path, new int[] {
                                    0, 1
                                }, new String[] {
                                    null, Platform.getDefaultGroup()
                                });
                            else
                                FilePermissions.getInstance().setPermissions(path, null, false, true);
                        }
                }
            } else
            {
                // Level 94 is rendered as notice text in the log.
                iastatus.addError("Directory already existed", 94);
            }
        }
        return iastatus;
    }

    /**
     * Falls back in this order: the superclass component, the uninstaller's component, the first
     * visual child's component, and finally the installer's first install component.
     */
    public InstallComponent getInstallComponent()
    {
        InstallComponent installcomponent = super.getInstallComponent();
        if(installcomponent == null)
        {
            InstallPiece installpiece = null;
            if(getInstaller() != null)
                installpiece = getInstaller().getUninstaller();
            if(installpiece == null && visualChildren != null && visualChildren.size() > 0)
                installpiece = (InstallPiece)visualChildren.elementAt(0);
            if(installpiece != null)
                installcomponent = installpiece.getInstallComponent();
            if(installcomponent == null && getInstaller().getInstallComponents() != null && getInstaller().getInstallComponents().hasMoreElements())
                installcomponent = (InstallComponent)getInstaller().getInstallComponents().nextElement();
        }
        return installcomponent;
    }

    private boolean isConfigured()
    {
        // For a customizable folder, the id is taken from the folder it wraps. Id 993 never counts
        // as configured, and an empty destination path or an action with no children does not
        // count either.
        int i = getDestinationFolder() instanceof CustomizableMF ? ((CustomizableMF)getDestinationFolder()).getMagicFolder().getId() : getDestinationFolder().getId();
        return i != 993 && hasDestinationPath() && hasChildren();
    }

    private boolean hasChildren()
    {
        // Either visual children or install children are enough.
        Enumeration visualEnum = getVisualChildren();
        Enumeration installEnum = getInstallChildren();
        boolean flag = visualEnum != null && visualEnum.hasMoreElements();
        if(!flag && installEnum != null && installEnum.hasMoreElements())
            flag = true;
        return flag;
    }

    private boolean hasDestinationPath()
    {
        if(getDestinationPath() == null || getDestinationPath().equals(""))
            return false;
        else
            return true;
    }

    public String getVisualNameSelf()
    {
        String s = null;
        if(getDestinationFolder() != null)
        {
            // At design time the folder's long visual name is shown. At runtime only the last path
            // component is shown, so "/opt/app/lib" displays as "lib". A null folder yields null.
            if(Beans.isDesignTime())
            {
                s = getDestinationFolder().getLongVisualName();
            } else
            {
                s = getDestinationFolder().getPath();
                s = s != null ? s : "";
                s = (new File(s)).getName();
            }
        }
        return s;
    }

    public boolean isInInvalidState()
    {
        return false;
    }

    public void setDestinationFolder(MagicFolder magicfolder)
    {
        destinationFolder = magicfolder;
    }

    public void setDestinationFolder(int i)
    {
        // Resolves the integer id to a folder through MagicFolder.get, then reuses the object
        // setter.
        setDestinationFolder(MagicFolder.get(i));
    }

    public MagicFolder getDestinationFolder()
    {
        return destinationFolder;
    }

    public String getDestinationPath()
    {
        // At design time no real path exists, so "" is returned. This makes hasDestinationPath
        // false, and therefore isConfigured false, in the designer.
        return !Beans.isDesignTime() ? getDestinationFolder().getPath() : "";
    }

    public String getDestinationName()
    {
        // Returns "" normally and null while the installer is writing a script.
        return !getInstaller().writingScript ? "" : null;
    }

    public String getClasspath()
    {
        return getClasspath(true);
    }

    public String getClasspath(boolean flag)
    {
        // At runtime the real path is returned regardless of the flag. At design time, true gives
        // the folder's variable name and false gives its short name in angle brackets, such as
        // "<Name>".
        if(!Beans.isDesignTime())
            return getDestinationFolder().getPath();
        if(flag)
            return getDestinationFolder().getVariableName();
        else
            return (new StringBuffer()).append("<").append(getDestinationFolder().getShortVisualName()).append(">").toString();
    }

    public boolean haveContentsChanged()
    {
        return contentsChanged;
    }

    public boolean evalInstallRules(Hashtable hashtable)
    {
        // The hashtable argument is not consulted. The action passes only when it is configured
        // and its folder is supported on this platform.
        return isConfigured() && getDestinationFolder().isSupported();
    }

    public String getUnixPermissions()
    {
        // A missing value is replaced by "775" and stored in the field, so every later read
        // returns that same string.
        if(unixPermissions == null)
            unixPermissions = "775";
        return unixPermissions;
    }

    public void zipTo(ZGBuildOutputStream zgbuildoutputstream, Hashtable hashtable)
    {
        // Nothing is written for a DoNotInstallMF folder at this stage.
        if(getDestinationFolder() instanceof DoNotInstallMF)
        {
            return;
        } else
        {
            super.zipTo(zgbuildoutputstream, hashtable);
            return;
        }
    }

    public void executeZipTo(ZGBuildOutputStream zgbuildoutputstream, Hashtable hashtable)
        throws Exception
    {
        // For a DoNotInstallMF folder, the superclass zipTo that zipTo() skipped runs here
        // instead, right before executeZipTo.
        if(getDestinationFolder() instanceof DoNotInstallMF)
        {
            super.zipTo(zgbuildoutputstream, hashtable);
        }
        super.executeZipTo(zgbuildoutputstream, hashtable);
    }

    public static Class loadClass(String s)
    {
        try
        {
            // A ClassNotFoundException is rethrown as NoClassDefFoundError, so callers in field
            // initializers and static blocks do not need a try block.
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    static 
    {
        // Uses the cached class if it is already set. The designer icon differs on macOS.
        ClassInfoRegistry.register(ownClass != null ? ownClass : (ownClass = loadClass("com.zerog.ia.installer.GhostDirectory")), LocalizedStrings.get("Designer.Customizer.GhostDirectory.magicFolder"), Platform.isMacOSX ? "com/zerog/ia/designer/images/folderGhostX.png" : "com/zerog/ia/designer/images/folderGhost.png");
    }
}
