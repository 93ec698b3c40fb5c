/*
 * Links another installer project file into this installer as a merge module. It can add or remove
 * three kinds of pieces pointing at that file: a build-time merge module action in the pre-install
 * list, one in the post-install list, and a subinstaller under the install folder. Each is found
 * again by matching the file's parent folder and name. The referenced project is loaded on demand
 * and cached with its redirect table, and reloaded when the file's stamp changes. The project
 * location may hold variables, which ZGPathManager substitutes before the file itself is checked.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.BuildTimeMergeModule;
import com.zerog.ia.installer.actions.Subinstaller;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.ClassInfoRegistry;
import unnamed.DebugLog;
import unnamed.FileTools;
import unnamed.LocalizedStrings;
import unnamed.ModuleRedirects;
import unnamed.PathAccess;
import unnamed.ScriptLoader;

public class DynamicMergeModule extends Project implements ResourceUser {
    /**
     * Cached load of the referenced project; null until the first load.
     */
    private Installer mergeModuleInstaller;
    /**
     * Stamp of the project file recorded when the cache was filled; isStale compares it with the
     * current stamp.
     */
    private String installerStamp;
    /**
     * Redirect table read from ModuleRedirects right after each successful load.
     */
    private Hashtable redirectHash;

    public DynamicMergeModule() {
    }

    public String getVisualNameSelf() {
        String ret = LocalizedStrings.get("Designer.DynamicMergeModule.VisualName") + ": " + getName();
        return ret;
    }

    public boolean isReadOnly() {
        return new PathAccess(ZGPathManager.getInstance().getSubstitutedFilePath(getProjectLocation())).isReadOnly();
    }

    /**
     * Searches the pre-install list, including nested visual children, for an action pointing at
     * this project file.
     */
    public BuildTimeMergeModule getPreInstall() {
        return findMergeModule(getInstaller().getPreInstallActions());
    }

    public BuildTimeMergeModule getPostInstall() {
        return findMergeModule(getInstaller().getPostInstallActions());
    }

    public Subinstaller getInstall() {
        return findSubinstaller(getInstaller().getVisualChildrenVector());
    }

    /**
     * Adds an action only when none points at this file yet and the project file exists. The new
     * action goes at the end of the pre-install list, is made active, and marks the installer
     * dirty.
     */
    public void addPreInstall() {
        if (getPreInstall() == null) {
            if (isInInvalidState()) {
                return;
            }
            BuildTimeMergeModule mergeModule = new BuildTimeMergeModule();
            mergeModule.setProject(this);
            mergeModule.setInstaller(getInstaller());
            getInstaller().getPreInstallActions().addElement(mergeModule);
            mergeModule.setActive(true);
            getInstaller().setDirtyFlags();
        }
    }

    /**
     * Same steps as addPreInstall, applied to the post-install list.
     */
    public void addPostInstall() {
        if (getPostInstall() == null) {
            if (isInInvalidState()) {
                return;
            }
            BuildTimeMergeModule mergeModule = new BuildTimeMergeModule();
            mergeModule.setProject(this);
            mergeModule.setInstaller(getInstaller());
            getInstaller().getPostInstallActions().addElement(mergeModule);
            mergeModule.setActive(true);
            getInstaller().setDirtyFlags();
        }
    }

    /**
     * Builds a subinstaller from the project file's folder, name and size, with its own pre- and
     * post-install phases turned off. It is attached to the install folder both as a child and
     * through its parent link, then added to the install tree.
     */
    public void addInstall() {
        if (getInstall() == null) {
            if (isInInvalidState()) {
                return;
            }
            File file = new File(getProjectLocation());
            Subinstaller subinstaller = new Subinstaller();
            subinstaller.setProject(this);
            subinstaller.setInstaller(getInstaller());
            subinstaller.setResourcePath(file.getParent());
            subinstaller.setResourceName(file.getName());
            subinstaller.setRunPostInstall(false);
            subinstaller.setRunPreInstall(false);
            subinstaller.setSourceSize(file.length());
            subinstaller.setUsesInstallTimeSubInstaller(false);
            subinstaller.loadAdvertisedVariables2();
            getInstallFolder().getVisualChildrenVector().addElement(subinstaller);
            subinstaller.setVisualParent(getInstallFolder());
            subinstaller.addToInstallTree();
            getInstaller().setDirtyFlags();
        }
    }

    /**
     * Removes the action from its visual parent when it has one, otherwise from the top level of
     * the pre-install list.
     */
    public void removePreInstall() {
        InstallPiece preInstallPiece = getPreInstall();
        if (preInstallPiece != null) {
            if (preInstallPiece.getVisualParent() != null) {
                preInstallPiece.getVisualParent().removeVisualChild(preInstallPiece);
            } else {
                getInstaller().getPreInstallActions().remove(preInstallPiece);
            }
        }
    }

    public void removePostInstall() {
        InstallPiece postInstallPiece = getPostInstall();
        if (postInstallPiece != null) {
            if (postInstallPiece.getVisualParent() != null) {
                postInstallPiece.getVisualParent().removeVisualChild(postInstallPiece);
            } else {
                getInstaller().getPostInstallActions().remove(postInstallPiece);
            }
        }
    }

    public void removeInstall() {
        InstallPiece install = getInstall();
        if (install != null) {
            install.getVisualParent().removeVisualChild(install);
        }
    }

    private InstallPiece getInstallFolder() {
        return getInstaller().getOSHost().findFolderPiece(MagicFolder.get(155));
    }

    /**
     * Depth-first search. The loop ends at the first match, including one found in a nested child
     * list. Folder and name are compared as exact strings, so another spelling of the same folder
     * does not match.
     */
    private Subinstaller findSubinstaller(Vector actions) {
        Subinstaller subinstaller = null;

        Enumeration subObjects = actions.elements();
        File file = new File(getProjectLocation());
        while (subObjects.hasMoreElements() && subinstaller == null) {
            InstallPiece mountableInstallPiece = (InstallPiece)subObjects.nextElement();
            if (mountableInstallPiece instanceof Subinstaller) {
                Subinstaller temp = (Subinstaller)mountableInstallPiece;
                if (temp.getResourcePath().equals(file.getParent()) &&
                        temp.getResourceName().equals(file.getName()))
                    subinstaller = temp;
            } else {
                if (mountableInstallPiece.getVisualChildrenVector() != null)
                    subinstaller = findSubinstaller(mountableInstallPiece.getVisualChildrenVector());
            }
        }

        return subinstaller;
    }

    /**
     * Same search as findSubinstaller, matching merge-module path and name instead of resource
     * path and name.
     */
    private BuildTimeMergeModule findMergeModule(Vector actions) {
        BuildTimeMergeModule moduleAction = null;
        File file = new File(getProjectLocation());
        Enumeration actionElements = actions.elements();
        while (actionElements.hasMoreElements() && moduleAction == null) {
            InstallPiece action = (InstallPiece)actionElements.nextElement();
            if (action instanceof com.zerog.ia.installer.actions.BuildTimeMergeModule) {
                com.zerog.ia.installer.actions.BuildTimeMergeModule temp = (com.zerog.ia.installer.actions.BuildTimeMergeModule)action;
                if (temp.getMergeModulePath().equals(file.getParent()) &&
                        temp.getMergeModuleName().equals(file.getName()))
                    moduleAction = temp;
            } else {
                if (action.getVisualChildrenVector() != null)
                    moduleAction = findMergeModule(action.getVisualChildrenVector());
            }
        }

        return moduleAction;
    }

    /**
     * Refreshes whichever linked pieces exist; the subinstaller reloads its advertised variables.
     */
    public void refreshTargets() {
        BuildTimeMergeModule preInstall = getPreInstall();
        BuildTimeMergeModule postInstall = getPostInstall();
        if (preInstall != null)
            preInstall.refresh();
        if (postInstall != null)
            postInstall.refresh();
        Subinstaller install = getInstall();
        if (install != null)
            install.loadAdvertisedVariables2();
    }

    /**
     * Behaves the same as getMergeModuleInstaller. After a load, refreshCache records the stamp
     * and redirect table; if the load gives null, both keep their old values.
     */
    public Installer loadInstaller() {
        if (mergeModuleInstaller == null || isStale()) {
            mergeModuleInstaller = ScriptLoader.loadInstaller(getProjectFile());
            refreshCache();
        }
        return mergeModuleInstaller;
    }

    public Installer getMergeModuleInstaller() {
        if (mergeModuleInstaller == null || isStale()) {
            mergeModuleInstaller = ScriptLoader.loadInstaller(getProjectFile());
            refreshCache();
        }
        return mergeModuleInstaller;
    }

    public Hashtable getRedirectHash() {
        return redirectHash;
    }

    /**
     * Any difference between the recorded and current stamp counts as stale and causes a reload.
     */
    private boolean isStale() {
        return (!installerStamp.equals(FileTools.getStamp(getProjectFile())));
    }

    private void refreshCache() {
        if (mergeModuleInstaller != null) {
            redirectHash = ModuleRedirects.getRedirectHash();
            installerStamp = FileTools.getStamp(getProjectFile());
        }
    }

    /**
     * Refreshes the linked pieces of every merge module among the installer's suite objects; other
     * suite objects are skipped.
     */
    public static void refreshAll(Installer installer) {
        Enumeration suiteObjects = installer.getSuiteObjects().elements();
        while (suiteObjects.hasMoreElements()) {
            Object nextElement = suiteObjects.nextElement();
            if (nextElement instanceof DynamicMergeModule) {
                ((DynamicMergeModule)nextElement).refreshTargets();
            }
        }
    }

    /**
     * Invalid means the substituted project file does not exist. The add methods then do nothing,
     * and the missing path is logged.
     */
    public boolean isInInvalidState() {
        boolean res = ! getProjectFile().exists();
        
        if (res) {
            DebugLog.log("DMM is invalid, file not found: " + getProjectFile().getPath());
        }
        return res;
    }

    // ResourceUser impl
    public String getResourceName() {
        // Taken from the unsubstituted location, the same form the find methods compare against.
        return new File(getProjectLocation()).getName();
    }

    public String getResourcePath() {
        return new File(getProjectLocation()).getParent();
    }

    /**
     * Replaces only the file name and keeps the folder: location "proj/a" with name "b" becomes
     * "proj/b" where the separator is "/".
     */
    public void setResourceName(String resourceName) {
        setProjectLocation(new File(getProjectLocation()).getParent() + File.separator + resourceName);
    }

    /**
     * Replaces only the folder and keeps the file name.
     */
    public void setResourcePath(String resourcePath) {
        setProjectLocation(resourcePath + File.separator + new File(getProjectLocation()).getName());
    }

    public File getProjectFile() {
        return new File(ZGPathManager.getInstance().getSubstitutedFilePath(getProjectLocation()));
    }

    static {
        // Registers the class with its localized display name and icon.
        ClassInfoRegistry.register(DynamicMergeModule.class, LocalizedStrings.get("Designer.DynamicMergeModule.VisualName"), "com/zerog/ia/designer/images/installSetIcon.png");
    }

}
