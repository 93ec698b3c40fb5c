/*
 * Runs an uninstall as a single shared instance and reports which paths must be left on disk.
 * loadProperties reads the uninstaller settings and builds the path lists: the install root, the
 * prefixes where leftovers are allowed, and the uninstaller's own files. It must run before
 * uninstall or getUnremovablePaths, because both dereference the descriptor list, rootPath and
 * properties that it sets. uninstall walks every category's action entries through processAction.
 * checkIncompletePaths files each leftover into results and processedPaths, and deferred entries
 * are queued in deferredActions. getUnremovablePaths and isUnremovable later read those vectors,
 * and progress is pushed to listeners as UninstallerEvents.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.MakeRegEntry;
import com.zerog.ia.installer.actions.None;
import com.zerog.ia.installer.exceptions.InvalidLogException;
import com.zerog.ia.installer.uninstall.PostProcessedDirectory;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.registry.UUID;

import java.beans.Beans;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import unnamed.ActionProxy;
import unnamed.ActivityGuard;
import unnamed.ErrorReporter;
import unnamed.ExtendedFile;
import unnamed.InstallException;
import com.zerog.ia.api.pub.IASys;
import unnamed.LocalizedStrings;
import unnamed.DialogFactory;
import unnamed.NativeLibrary;
import unnamed.NativeLibraryErrors;
import unnamed.Platform;
import unnamed.PreUninstallStep;
import unnamed.RestartManager;
import unnamed.LaunchOptions;
import unnamed.UninstallCategory;
import unnamed.UninstallCategoryList;
import unnamed.UninstallDescriptorList;
import unnamed.UninstallEntry;
import unnamed.DebugLog;
import unnamed.UninstallerApi;
import unnamed.UninstallerBootstrap;
import unnamed.UninstallerEvent;
import unnamed.UninstallerExtensions;
import unnamed.UninstallerListener;

/**
 * Lazily created singleton implementing UninstallerApi; all uninstall state lives in instance
 * vectors that persist for the life of the process.
 */
public class Uninstaller implements UninstallerApi {

    /**
     * Created on first getInstance call and then reused.
     */
    private static Uninstaller instance = null;
    private static Hashtable cache = new Hashtable();
    /**
     * Static so getLocale returns the locale from the last loadProperties; stays null until then.
     */
    private static Locale locale = null;

    private ActionProxy defaultAction;
    /**
     * False unless uninstaller.properties holds featureUninstallEnabled with the value "true" (any
     * case).
     */
    private boolean featureUninstallEnabled;
    private UUID componentId;
    /**
     * Read from the required uninstallerDirDepth property; a missing or non-numeric value makes
     * loadProperties throw IllegalStateException.
     */
    private int dirDepth;
    /**
     * UninstallEntry objects whose isDeferred is true, appended during uninstallCategory and not
     * cleared between runs; their services supply extra paths and prefixes.
     */
    private Vector deferredActions = new Vector();

    // Files placed in the uninstaller directory that the uninstaller needs to run.
    private static final String[] protectedFileNames = {
            "uninstaller.jar",
            "uninstaller.properties",
            "remove.exe",
            "ia_remove.sh",
            "iawin32.dll",
            "ZGWin32LaunchHelper.exe"
	    };

    /**
     * Written to $UNINSTALL_SUCCESS$ once any returned path falls outside the allowed locations.
     */
    private static final String INCOMPLETE_TAG = "INCOMPLETE";
    /**
     * Set at the start of each uninstall run and only replaced by INCOMPLETE_TAG.
     */
    private static final String SUCCESS_TAG = "SUCCESS";

    /**
     * Becomes true only after every category ran and the global registry step finished without a
     * caught exception.
     */
    private boolean committed = false;

    /**
     * Set at the start of uninstall and not reset afterwards.
     */
    private boolean uninstallPhaseReached = false;

    /**
     * Kept from the uninstall call and passed to every action's uninstall.
     */
    private Installer installer;

    private Properties properties;
    /**
     * Paths inside the uninstaller's own .app bundle that processAction declined to hand to their
     * actions.
     */
    private final Vector extraUnremovablePaths = new Vector();

    private String registryKey;
    /**
     * Exe directory of the uninstaller, or three levels above it in an app-bundle layout;
     * checkIncompletePaths uses it as a case-insensitive prefix.
     */
    private String rootPath = null;
    /**
     * True when rootPath equals userInstallDir as a plain string, which narrows what
     * checkIncompletePaths tolerates under the root.
     */
    private boolean rootIsUserInstallDir = false;
    /**
     * Entries of the form "reason: path" for paths left behind; cleared at the start of each
     * uninstall.
     */
    private final Vector results = new Vector(); // list of strings
    private final Vector processedPaths = new Vector(); // list of strings
    /**
     * Each entry is the user install dir, rootPath or rootPath/resource.
     */
    private final Vector allowedPaths = new Vector(); // list of strings
    /**
     * Prefixes whose descendants count as internal in isInternalPath.
     */
    private Vector resourcePaths = new Vector(); // list of strings
    /**
     * Exact uninstaller file paths matched by containsPath, plus the lax launcher files.
     */
    private Vector uninstallerFilePaths = new Vector();
    /**
     * Filled by addUnremovablePath; copied first into getUnremovablePaths.
     */
    private Vector unremovablePaths = new Vector();
    /**
     * Null until loadProperties builds it from product_id and userInstallDir.
     */
    private UninstallDescriptorList uninstallDescriptors = null;
    private String jarDirectory = null;
    private String exeDirectory = null;
    private String dotAppDirectory = null;
    private String lineSeparator = System.getProperty("line.separator");
    /**
     * Copy-on-write list: add and remove swap in a modified clone so a fire loop keeps iterating
     * its own snapshot.
     */
    private transient Vector listeners;
    private boolean asksUserAboutRestart = false;
    /**
     * Rebuilt from uninstallDescriptors each time uninstall starts.
     */
    private UninstallCategoryList categories = null;


    /**
     * Synchronized so concurrent first calls still share one instance.
     */
    public static synchronized Uninstaller getInstance() {
        if (instance == null) {
            instance = new Uninstaller();
        }

        return instance;
    }

    /**
     * At design time no native library loading or magic-folder setup happens.
     */
    private Uninstaller() {
        if (!Beans.isDesignTime()) {
            init();
        }
    }

    /**
     * Null until loadProperties has run.
     */
    public synchronized Locale getLocale() {
        return locale;
    }

    public synchronized boolean isCommitted() {
        return committed;
    }

    public synchronized boolean isFeatureUninstallEnabled() {
        return featureUninstallEnabled;
    }

    /**
     * Builds the category list on first use; called before loadProperties it is built from a null
     * descriptor list.
     */
    public Vector getCategories() {
        if (categories == null) {
            createCategories();
        }
        return categories.getCategories();
    }

    /**
     * A failure is routed to handleException; during construction no listener can be registered
     * yet, so only the stack trace is visible.
     */
    private void init() {
        try {
            initDefaults();
        } catch (InstallException ie) {
            handleException(ie);
        }
    }

    // Load native support, set up the magic folders and create the default action
    private void initDefaults() throws InstallException {
        // Native libraries are loaded before the magic folders and the default None action are set
        // up.
        loadPlatformLibraries();
        initMagicFolders();
        try {
            // Any Throwable from creating the None action is turned into an InstallException,
            // which init reports.
            defaultAction = new ActionProxy(None.class.getName(), new None());
        } catch (Throwable t) {
            t.printStackTrace();
            throw new InstallException("com.zerog.ia.installer.actions.None not found or not correct.");
        }
    }


    private void initMagicFolders() {
        MagicFolder.setInitializePaths(null, true);
    }


    public UninstallDescriptorList getUninstallDescriptorList() {
        return uninstallDescriptors;
    }


    /**
     * Notifies listeners with stepError and then stepFailed with exit code -1; on Mac OS X under
     * Java 1.3.0 a five-second pause comes between the two.
     */
    public void handleException(Exception e) {
        e.printStackTrace();
        fireStepError(new UninstallerEvent(this));
        if (Platform.isMacOSX && "1.3.0".equals(Platform.JAVA_VERSION)) {
            try {
                Thread.sleep(5000);
            } catch (Exception e2) {
            }
        }
        sendFailure(-1);
    }


    /**
     * The exit code travels to listeners on the event; handleException passes -1.
     */
    private void sendFailure(int exitCode) {
        UninstallerEvent uie = new UninstallerEvent(this);
        uie.setExitCode(exitCode);
        fireStepFailed(uie);
    }


    /**
     * On Windows this also drops the product's Uninstall registry key.
     */
    private void markCommitted() throws InvalidLogException {
        committed = true;
        if (Platform.IS_WINDOWS) {
            removeRegistryEntry();
        }
    }


    /**
     * Gathers every path the caller must not delete and returns them in reverse insertion order.
     * They are added in this order: unremovablePaths, the Mac bundle and its contents, the
     * registry XML and resource dir, collectUnremovablePaths, processed paths, then deferred
     * post-process paths. Requires loadProperties to have created uninstallDescriptors.
     */
    public synchronized String[] getUnremovablePaths() throws FileNotFoundException {
        Vector paths = new Vector(25);
        for (Enumeration e = unremovablePaths.elements(); e.hasMoreElements();) {
            paths.addElement(e.nextElement());
        }

        DebugLog.logDebug("Uninstaller Bundle Files:");
        // The whole uninstaller .app bundle is kept only on a full uninstall on Mac OS X.
        if (Platform.isMacOSX && uninstallDescriptors.isFullUninstall()) {
            String contentsPath = resolveDotAppDirectory();
            if (contentsPath != null) {
                DebugLog.logDebug(contentsPath);
                paths.addElement(contentsPath);
                collectAppContents(contentsPath, paths);
            }
        }

        DebugLog.logDebug("get unremovable paths is full uninstall? :" + uninstallDescriptors.isFullUninstall());
        if (uninstallDescriptors.isFullUninstall()) {
            if (getUninstallerJarDirectory() != null) {
                // Registry file that sits next to the uninstaller JAR.
                File regXmlFile = new File(getUninstallerJarDirectory(), ".com.zerog.registry.xml");
                paths.addElement(regXmlFile.getAbsolutePath());
            }

            if (resolveExeDirectory() != null) {
                File resourceFile = new File(resolveExeDirectory(), "resource");
                paths.addElement(resourceFile.getAbsolutePath());
            }
        }

        // Uninstaller files and exe directory are protected only for a full uninstall; a partial
        // one skips them.
        if (uninstallDescriptors.isFullUninstall()) {
            collectUnremovablePaths(paths);
        }


        DebugLog.logDebug("Uninstaller Results:");
        String path;
        String[] processedPaths = getProcessedPaths();
        for (int i = 0; i < processedPaths.length; i++) {
            path = processedPaths[i];
            paths.addElement(path);
        }
        // post proc. delete
        for (Enumeration e2 = deferredActions.elements(); e2.hasMoreElements();) {
            // Every deferred entry's service is cast to PostProcessedDirectory here, so any other
            // deferred service type ends this call with a ClassCastException.
            UninstallEntry each = (UninstallEntry)e2.nextElement();
            System.err.println("next deferred action");
            PostProcessedDirectory post = (PostProcessedDirectory)each.getServiceHolder().service;
            String[] pathsForPostProcess = post.pathsForPostProcessDelete();
            System.err.println("Paths: " + pathsForPostProcess);
            for (int i = 0; i < pathsForPostProcess.length; i++) {
                paths.addElement(pathsForPostProcess[i]);
            }
        }
        String[] results = new String[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            // Reverses the list: for collected [a, b, c] the result is [c, b, a], so the paths
            // added last come first.
            results[i] = (String)paths.elementAt(results.length - 1 - i);
        }
        return results;
    }


    /**
     * Appends the bundle paths skipped by processAction (with their .app contents), the
     * uninstaller files, each entry directly in exe/resource and the exe directory. Needs
     * properties and a non-null exe directory.
     */
    private void collectUnremovablePaths(Vector paths) {
        Enumeration enumerator = extraUnremovablePaths.elements();

        while (enumerator.hasMoreElements()) {
            String path = (String)enumerator.nextElement();
            DebugLog.log("UNINSTALLER FILE ADDED TO UNEREMOVABLE PATHS:" + path);
            if (path != null) {
                paths.addElement(path);
                collectAppContents(path, paths);
            }
        }// Now add all the protected paths.
        enumerator = uninstallerFilePaths.elements();

        while (enumerator.hasMoreElements()) {
            String path = (String)enumerator.nextElement();
            DebugLog.log("UNINSTALLER FILE ADDED TO UNEREMOVABLE PATHS FROM UNINSTALLER RESOURCE FILES:" + path);
            if (path != null) {
                paths.addElement(path);
            }
        }

        File resourceDirectory = new File(resolveExeDirectory(), "resource");
        // list returns null when resource is missing or not a directory; the loop guard then adds
        // nothing.
        String resourceDirectoryContents[] = resourceDirectory.list();
        for (int i = 0; ((resourceDirectoryContents != null) && (i < resourceDirectoryContents.length)); i++) {
            File resourceFile = new File(resourceDirectory, resourceDirectoryContents[i]);
            String resourcePath = resourceFile.getAbsolutePath();
            DebugLog.log("UNINSTALLER RESOURCE FILE ADDED TO UNEREMOVABLE PATHS FROM UNINSTALLER RESOURCE FILES:" + resourcePath);
            paths.addElement(resourcePath);
        }

        File exeDirectory = new File(resolveExeDirectory());
        String userInstallDir = properties.getProperty("userInstallDir");
        // The exe directory is kept only when it differs from userInstallDir: /opt/App/Uninstall
        // under userInstallDir /opt/App is added, /opt/App itself is not.
        if (userInstallDir == null || !new File(userInstallDir).getAbsolutePath().equals(exeDirectory.getAbsolutePath()))
            paths.addElement(exeDirectory.getAbsolutePath());
    }


    /**
     * Acts only on Mac OS X for a path ending in .app (any case) that exists as a directory,
     * appending each name listAll(true) returns; a FileNotFoundException is reported rather than
     * thrown.
     */
    private void collectAppContents(String path, Vector result) {
        if (Platform.isMacOSX && path.toLowerCase().endsWith(".app")) {
            ExtendedFile f = new ExtendedFile(path);
            if (f.exists() && f.isDirectory()) {
                try {
                    String[] fileList = f.listAll(true);
                    for (int i = 0; ((fileList != null) && (i < fileList.length)); i++) {
                        result.addElement(fileList[i]);
                    }
                } catch (FileNotFoundException fnfe) {
                    ErrorReporter.report(fnfe.getMessage());
                }
            }
        }
    }


    public boolean getUninstallPhaseReached() {
        return uninstallPhaseReached;
    }


    /**
     * Marks success up front, runs each category in order and then the global registry update, and
     * commits. The activity guard is held for the whole run and released in finally. stepDone
     * fires even after a caught exception, so listeners can receive stepFailed followed by
     * stepDone.
     */
    public void uninstall(Installer installer) {
        this.installer = installer;
        uninstallPhaseReached = true;
        createCategories();
        // Only results is cleared; processedPaths and deferredActions keep entries from earlier
        // runs.
        results.removeAllElements();
        // Starts as SUCCESS; checkIncompletePaths downgrades it to INCOMPLETE on the first path
        // left outside the allowed locations.
        VariableManager.getInstance().setVariable("$UNINSTALL_SUCCESS$", SUCCESS_TAG);

        ActivityGuard guard = ActivityGuard.acquire();
        try {
            if (Platform.RUNS_PRE_UNINSTALL) {
                PreUninstallStep.getInstance().run();
            }
            Vector allCategories = categories.getCategories();
            for (int j = 0; j < allCategories.size(); j++) {
                // Each category restarts progress at 0 with a blank message before its entries
                // run.
                fireStepStarted(new UninstallerEvent(this));
                fireProgress(0);
                fireMessage("");
                uninstallCategory((UninstallCategory)allCategories.elementAt(j));
                try {
                    Thread.sleep(50);
                } catch (Exception ex) {
                }
            }
            // The installer's flag can suppress the global registry update, but markCommitted
            // still follows.
            if (!installer.getNotUpdateGlobalRegistry())
                uninstallDescriptors.updateGlobalRegistry();
            markCommitted();
        } catch (InstallException ie) {
            handleException(ie);
        } catch (InvalidLogException ile) {
            handleException(ile);
        } catch (NullPointerException npe) {
            handleException(npe);
        } finally {
            guard.release();
        }
        fireStepDone(new UninstallerEvent(this));
    }


    /**
     * Processes every entry of every action in the category and reports progress as count / total
     * * 99. With 4 entries the reported values are 0, 24, 49 and 74, then 100 at the end.
     * totalActions is a float so the division keeps its fraction.
     */
    private void uninstallCategory(UninstallCategory category) throws InstallException {
        DebugLog.log("UninstallCategory: " + category);
        DebugLog.log("================================================");
        int count = 0;
        DebugLog.logDebug("category" + category);
        ActionProxy actions[] = category.getActions();
        {
            float totalActions = 0;
            for (int i = 0; i < actions.length; i++)
                totalActions += actions[i].getEntryCount();
            count = 0;
            for (int i = 0; i < actions.length; i++) {
                actions[i].getEntries();
                for (Enumeration e = actions[i].getEntries().elements(); e.hasMoreElements();) {
                    fireProgress((int)((count / totalActions) * 99));
                    UninstallEntry currentEntry = (UninstallEntry)e.nextElement();
                    // A deferred entry is queued and still processed right away like any other.
                    if (currentEntry.isDeferred()) {
                        deferredActions.addElement(currentEntry);
                    }
                    String uninstallableData = currentEntry.getData();
                    // Entries with null data advance the progress count but run no action.
                    if (uninstallableData != null) {
                        fireMessage(actions[i].getDisplayText(uninstallableData));
                        processAction(uninstallableData, actions[i], category);
                    }
                    count++;
                }
            }
            try {
                Thread.sleep(300);
            } catch (Exception ex) {
            }
            fireProgress(100);
            fireMessage("");
        }
        try {
            Thread.sleep(200);
        } catch (Exception ex) {
        }
        fireProgress(100);
        fireMessage("");
    }


    /**
     * Wraps a percent in an event for stepProgress listeners.
     */
    private void fireProgress(int percent) {
        fireStepProgress(new UninstallerEvent(this, percent));
    }


    /**
     * Wraps text in an event for stepMessage listeners; an empty string clears the shown message.
     */
    private void fireMessage(String message) {
        fireStepMessage(new UninstallerEvent(this, message));
    }


    /**
     * Executes the action on the supplied data, returning the paths it
     * removed, or null if the path belongs to the uninstaller's own bundle.
     */
    private String[] processAction(String uninstallableData, ActionProxy action, UninstallCategory category) {
        String[] rm = null;
        // File actions, and directory actions on Mac OS X, are first checked against the
        // uninstaller's own .app bundle.
        if ("file".equals(action.getType()) ||
                (Platform.isMacOSX && "directory".equals(action.getType()))) {
            String actionId = action.getPath(uninstallableData);
            File fileOrDir = new File(actionId);
            String fpath = ExtendedFile.resolvePath(fileOrDir);
            String name = fileOrDir.getName();
            for (int i = 0; i < protectedFileNames.length; i++) {
                if (Platform.isMacOSX &&
                        resolveDotAppDirectory() != null && fpath.startsWith(resolveDotAppDirectory())) {
                    this.extraUnremovablePaths.addElement(fileOrDir.getAbsolutePath());
                    return null;
                }
            }
        }

        // The paths this returns go to checkIncompletePaths, which treats each one outside the
        // allowed locations as left behind.
        rm = action.uninstall(uninstallableData, installer);

        // The action's own failure reason wins; otherwise the category's failure message prefixes
        // the result entries.
        if (action.getFailureReason() != null)

            checkIncompletePaths(rm, action.getFailureReason());
        else
            checkIncompletePaths(rm, category.failureMessage);
        return rm;
    }


    /**
     * Classifies each returned path and appends every one, tolerated or not, to processedPaths. A
     * path not tolerated adds "reason: path" to results and sets INCOMPLETE. rootPath must be set.
     */
    private void checkIncompletePaths(String[] paths, String outViaReason) {
        if (paths != null) {
            for (int i = 0; i < paths.length; i++) {
                boolean isAllowed = false;

                // Under rootPath anything is tolerated unless rootPath is the user install dir. In
                // that case only a Windows .exe, a Mac path containing .app, or a name ending in
                // lax.application.name is tolerated.
                if ((paths[i] != null) && (paths[i].toLowerCase().startsWith(rootPath.toLowerCase()))) {
                    // at this point we know we're under the uninstaller directory
                    if (!rootIsUserInstallDir) {
                        isAllowed = true;
                    }   // there's a directory under the exe dir
                    else if (Platform.IS_WINDOWS && paths[i].endsWith(".exe")) {
                        isAllowed = true;
                    }   // this is a Windows exe
                    else if (Platform.isMacOSX && paths[i].indexOf(".app") != -1) {
                        isAllowed = true;
                    }  // this is a Mac app bundle

                    else {
                        String laxExeName = System.getProperty("lax.application.name", null);
                        if (laxExeName != null && paths[i].endsWith(laxExeName)) {
                            isAllowed = true;
                        }
                    }
                    // this is a Lax exe
                }

                if (!isAllowed) {
                    for (Enumeration e = allowedPaths.elements(); e.hasMoreElements();) {
                        String allowedPrefix = (String)e.nextElement();
                        // The test asks whether an allowed entry starts with the path, so
                        // ancestors are tolerated. With /opt/App/resource allowed, /opt/App passes
                        // but /opt/App/lib/a.jar does not.
                        if (allowedPrefix.toLowerCase().startsWith(paths[i].toLowerCase())) {
                            isAllowed = true;
                            break;
                        }
                    }
                }

                if (!isAllowed) {
                    results.addElement(outViaReason + ": " + paths[i]);
                    VariableManager.getInstance().setVariable("$UNINSTALL_SUCCESS$", INCOMPLETE_TAG);
                }

                this.processedPaths.addElement(paths[i]);
            }
        }
    }


    /**
     * Loads the specified properties.
     */
    public void loadProperties(Properties props) {
        // With null properties the failure goes to listeners and every path field stays unset.
        if (props == null) {
            handleException(new FileNotFoundException("Unable to find the uninstaller.properties file."));
            return;
        }
        this.properties = props;

        String strLocale;
        strLocale = this.properties.getProperty("locale");
        if (strLocale == null) {
            // Falls back to US English when no locale is configured.
            locale = Locale.US;
        } else {
            locale = Platform.toLocale(strLocale);
        }

        String prefUIMode = this.properties.getProperty("preferredUIMode");
        if (prefUIMode != null) {
            // parseInt on this value can throw NumberFormatException, which is not caught here.
            LaunchOptions.setUiMode(Integer.parseInt(prefUIMode));
        }

        try {
            // new Integer(null) also throws NumberFormatException, so a missing key ends in the
            // IllegalStateException below.
            dirDepth = new Integer(this.properties.getProperty("uninstallerDirDepth")).intValue();
            DebugLog.logInfo("@@@@ Set numUninstallerParentSegs to " + dirDepth);
        } catch (NumberFormatException nfe) {
            throw new IllegalStateException("Unable to initialize the Uninstaller object because the directory depth of the uninstaller (uninstallerDirDepth) has NOT been defined in the uninstaller.properties file.");
        }

        String userInstallDir = this.properties.getProperty("userInstallDir");

        if (userInstallDir != null) {
            // The install dir becomes the USER_INSTALL_DIR variable and an allowed leftover
            // location.
            VariableFacade.getInstance().setVariable("USER_INSTALL_DIR", userInstallDir);
            allowedPaths.addElement(userInstallDir);
            DebugLog.logInfo("@@@@ Set userInstallDir to " + userInstallDir);
        }

        rootPath = resolveExeDirectory();

        if (Platform.isAppBundleLayout()) {
            File exe = new File(rootPath);
            // Climbs three parents: an exe directory of /x/y/z/Uninstall gives a rootPath of /x.
            rootPath = exe.getParentFile().getParentFile().getParentFile().getAbsolutePath();
        }

        if (rootPath != null) {
            allowedPaths.addElement(rootPath);
            allowedPaths.addElement(new File(rootPath, "resource").getAbsolutePath());
            // Plain string equality, so a trailing separator or different case makes this false.
            rootIsUserInstallDir = rootPath.equals(userInstallDir);
            resourcePaths.addElement(new File(rootPath, "resource").getAbsolutePath());
            uninstallerFilePaths.addElement(new File(rootPath, ".com.zerog.registry.xml").getAbsolutePath());
            uninstallerFilePaths.addElement(new File(rootPath, "uninstaller.jar").getAbsolutePath());
            uninstallerFilePaths.addElement(new File(rootPath, "InstallScript.iap_xml").getAbsolutePath());
            uninstallerFilePaths.addElement(new File(rootPath, "installvariables.properties").getAbsolutePath());
            uninstallerFilePaths.addElement(new File(rootPath, "uninstallerResources.zip").getAbsolutePath());

        }

        addLaxFiles(uninstallerFilePaths, rootPath);

        // Bootstrap and extensions are initialized only after the path lists are built, and before
        // the descriptor list exists.
        UninstallerBootstrap.init(this);
        UninstallerExtensions.init(this);
        String productString = this.properties.getProperty("product_id");
        UUID product = null;
        if (productString != null) {
            // Without product_id the descriptor list is built with a null product.
            product = UUID.fromString(productString);
        }
        uninstallDescriptors = new UninstallDescriptorList(product, userInstallDir);
        String featureUninstallEnabledString = this.properties.getProperty("featureUninstallEnabled");
        if (featureUninstallEnabledString != null) {
            featureUninstallEnabled = Boolean.valueOf(featureUninstallEnabledString).booleanValue();
        }

        String neverRestartString = this.properties.getProperty("neverRestarts");
        if (neverRestartString != null) {
            boolean b = Boolean.valueOf(neverRestartString).booleanValue();
            RestartManager.getInstance().setNeverRestarts(b);
        }

        String asksUserAboutRestartString = this.properties.getProperty("asksUserAboutRestart");
        if (asksUserAboutRestartString != null) {
            asksUserAboutRestart = Boolean.valueOf(asksUserAboutRestartString).booleanValue();
        }

        String uninstallerComponentIdString = this.properties.getProperty("uninstallerComponentId");
        if (uninstallerComponentIdString != null) {
            componentId = UUID.fromString(uninstallerComponentIdString);
        }

    }


    /**
     * Cached parent directory of the resource holding this class; when it cannot be found, null is
     * returned and the lookup is retried on the next call.
     */
    public String getUninstallerJarDirectory() {
        if (jarDirectory == null) {
            String location = Platform.findResource("com/zerog/ia/installer/Uninstaller.class");
            if (location == null) {
                System.err.println("Unable to find the location of the uninstaller JAR file." + " The uninstaller.jar file is probably NOT in the classpath.");
            } else {
                jarDirectory = new File(location).getParent();
            }
        }

        return jarDirectory;
    }


    /**
     * On Mac OS X, when the JAR lies inside ".app/Contents", climbs to the nearest ancestor ending
     * in .app and returns that bundle's parent. For example /Apps/U.app/Contents/Java gives /Apps.
     * Otherwise it is the JAR directory; the result is cached once non-null.
     */
    private String resolveExeDirectory() {
        if (exeDirectory == null) {
            exeDirectory = getUninstallerJarDirectory();
            if (exeDirectory != null) {
                if (Platform.isMacOSX && exeDirectory.indexOf(".app/Contents") != -1) {
                    File cnt = new File(exeDirectory);
                    String path = cnt.getParent();
                    while (path != null && !path.endsWith(".app")) {
                        path = new File(path).getParent();
                    }
                    if (path != null && path.endsWith(".app")) {
                        exeDirectory = new File(path).getParent();
                    }
                }
            }
            DebugLog.logInfo("Uninstaller.getUninstallerExeDirectory: " + exeDirectory);
        }
        return exeDirectory;
    }


    /**
     * Returns the uninstaller's .app bundle itself, or the JAR directory when the JAR is not
     * inside one; always null off Mac OS X. For a nested bundle,
     * /X/Outer.app/Contents/Inner.app/Contents/Java resolves past Inner.app to /X/Outer.app.
     */
    private String resolveDotAppDirectory() {
        if (Platform.isMacOSX && dotAppDirectory == null) {
            dotAppDirectory = getUninstallerJarDirectory();

            if (dotAppDirectory != null) {
                if (dotAppDirectory.indexOf(".app/Contents") != -1) {
                    File cnt = new File(dotAppDirectory);
                    String path = cnt.getParent();
                    while (path != null && !path.endsWith(".app")) {
                        path = new File(path).getParent();
                    }
                    if (Platform.isNestedAppBundle()) {
                        // another level of indirection
                        path = new File(path).getParent();
                        while (path != null && !path.endsWith(".app")) {
                            path = new File(path).getParent();
                        }
                    }
                    if (path != null && path.endsWith(".app")) {
                        dotAppDirectory = path;
                    }
                }
            }
            DebugLog.logInfo("Uninstaller.getUninstallerDotAppDirectory: " + dotAppDirectory);
        }
        return dotAppDirectory;
    }


    /**
     * Remove the registry entry
     */
    private void removeRegistryEntry() {
        if ((Platform.isNativeDisabled()) || (!uninstallDescriptors.isFullUninstall())) {
            return;
        }
        MakeRegEntry regEntry = new MakeRegEntry();
        String uninstallKey = "5 HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\" + registryKey;
        regEntry.uninstall(uninstallKey);
    }


    /**
     * Does nothing when native code is disabled or on platforms other than Windows and Unix.
     */
    private void loadPlatformLibraries() {
        if (Platform.isNativeDisabled()) return;

        if (Platform.IS_WINDOWS) {
            checkWin64Support();
        } else if (Platform.IS_UNIX) {
            loadUninstallerLibrary();
        }
    }


    private void loadUninstallerLibrary() {
        // Throws UnsatisfiedLinkError if ZGUninstallerLib is not on the library path; nothing here
        // catches it.
        System.loadLibrary("ZGUninstallerLib");
    }


    /**
     * A load failure with code 2, the Win64-unsupported case, is reported on the console or in a
     * dialog and the process exits with 2005; any other code is rethrown.
     */
    private void checkWin64Support() {
        try {
            NativeLibrary.getInstance().load();
        } catch (NativeLibraryErrors.LoadFailure iaex) {
            switch (iaex.code) {
                case 2 :
                    if (!LaunchOptions.isGui()) {
                        IASys.out.println("Win64 not supported");
                    } else {
                        com.zerog.ui.gui.iStandardDialog sd = DialogFactory.createDialog("Win64 not supported", "The author of the package you are installing did not include support for this platform.");
                        sd.show();
                    }
                    System.exit(2005); // Win64 not supported
                    break;

                default :
                    throw iaex;
            }
        }
    }


    /**
     * Returns a copy, so the caller cannot change results through it.
     */
    public synchronized String[] getResultArray() {
        String[] resultArray = new String[results.size()];
        results.copyInto(resultArray);
        return resultArray;
    }

    /**
     * Copy of processedPaths used by getUnremovablePaths.
     */
    private String[] getProcessedPaths() {
        String[] pathArray = new String[processedPaths.size()];
        processedPaths.copyInto(pathArray);
        return pathArray;
    }


    /**
     * Null or unknown listeners are ignored; removal replaces the vector rather than changing it
     * in place.
     */
    public synchronized void removeListener(UninstallerListener l) {
        if (l != null && listeners != null && listeners.contains(l)) {
            Vector v = (Vector)this.listeners.clone();
            v.removeElement(l);

            this.listeners = v;
        }
    }


    /**
     * Null and duplicate listeners are ignored; the first add creates a two-slot vector.
     */
    public synchronized void addListener(UninstallerListener l) {
        if (l != null) {
            Vector v = this.listeners == null ? new Vector(2) : (Vector)this.listeners.clone();
            if (!v.contains(l)) {
                v.addElement(l);

                this.listeners = v;
            }
        }
    }


    /**
     * Reads the listeners reference once into a local, so a concurrent add or remove swaps the
     * field without disturbing this loop. The same pattern is used by every fire method below.
     */
    private void fireStepStarted(UninstallerEvent event) {
        if (listeners != null) {
            Vector listeners = this.listeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((UninstallerListener)listeners.elementAt(i)).stepStarted(event);
            }
        }
    }


    /**
     * Progress events carry a percent between 0 and 100.
     */
    private void fireStepProgress(UninstallerEvent event) {
        if (listeners != null) {
            Vector listeners = this.listeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((UninstallerListener)listeners.elementAt(i)).stepProgress(event);
            }
        }
    }


    private void fireStepMessage(UninstallerEvent event) {
        if (listeners != null) {
            Vector listeners = this.listeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((UninstallerListener)listeners.elementAt(i)).stepMessage(event);
            }
        }
    }


    /**
     * Sent once per uninstall call, after success or a caught failure.
     */
    private void fireStepDone(UninstallerEvent event) {
        if (listeners != null) {
            Vector listeners = this.listeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((UninstallerListener)listeners.elementAt(i)).stepDone(event);
            }
        }
    }


    /**
     * Sent by handleException before the matching failure event.
     */
    private void fireStepError(UninstallerEvent event) {
        if (listeners != null) {
            Vector listeners = this.listeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((UninstallerListener)listeners.elementAt(i)).stepError(event);
            }
        }
    }


    /**
     * The event carries the exit code given to sendFailure.
     */
    private void fireStepFailed(UninstallerEvent event) {
        if (listeners != null) {
            Vector listeners = this.listeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ((UninstallerListener)listeners.elementAt(i)).stepFailed(event);
            }
        }
    }


    /**
     * True when the path equals an added unremovable path per File.equals, which is
     * case-insensitive on Windows and exact elsewhere, or when it is one of the uninstaller's
     * internal paths.
     */
    public boolean isUnremovable(String thePath) {
        File f = null;
        Enumeration e = unremovablePaths.elements();
        String p = null;
        f = new File(thePath);
        while (e.hasMoreElements()) {
            p = (String)e.nextElement();
            if (f.equals(new File(p))) {
                return true;
            }
        }
        if (isPathProtected(thePath)) {
            return true;
        }
        return false;
    }


    public boolean isPathProtected(String thePath) {
        return (isInternalPath(thePath));
    }


    public void setAsksUserAboutRestart(boolean b) {
        asksUserAboutRestart = b;
    }


    public boolean getAsksUserAboutRestart() {
        return asksUserAboutRestart;
    }


    /**
     * Exact match against uninstaller files, else a raw string prefix match against resource dirs
     * and post-process roots. There is no separator check, so /opt/App/resource2 also matches a
     * prefix of /opt/App/resource.
     */
    private boolean isInternalPath(String thePath) {
        if (containsPath(thePath, uninstallerFilePaths)) {
            return true;
        } else if (startsWithAny(thePath, resourcePaths)) {
            return true;
        } else if (startsWithAny(thePath, collectPostProcessRoots())) {
            return true;
        }

        return false;
    }


    /**
     * Rebuilt on each call from the deferred entries, keeping only PostProcessedDirectory
     * services.
     */
    private Vector collectPostProcessRoots() {
        Vector postProcessRoots = new Vector();

        // post proc. delete
        for (Enumeration e = deferredActions.elements(); e.hasMoreElements();) {
            UninstallEntry each = (UninstallEntry)e.nextElement();
            UninstallService post = each.getServiceHolder().service;
            if (post instanceof PostProcessedDirectory) {
                PostProcessedDirectory aDir = (PostProcessedDirectory)post;
                postProcessRoots.addElement(aDir.getRootDirectory());
            }
        }
        return postProcessRoots;
    }


    private boolean containsPath(String path, Vector pathList) {
        for (Enumeration e = pathList.elements(); e.hasMoreElements();) {
            String someInternalPath = (String)e.nextElement();

            // On Windows, compare the paths case-insensitively.
            if (Platform.IS_WINDOWS) {
                // Locale.ENGLISH keeps lowercasing independent of the default locale, whose rules
                // (Turkish dotless i, for one) could otherwise break the match.
                if (someInternalPath.toLowerCase(Locale.ENGLISH).equals(path.toLowerCase(Locale.ENGLISH))) {
                    return true;
                }
            } else if (someInternalPath.equals(path)) {
                return true;
            }
        }

        return false;
    }


    private boolean startsWithAny(String thePath, Vector tags) {
        for (Enumeration e = tags.elements(); e.hasMoreElements();) {
            String someTag = (String)e.nextElement();

            // On Windows, compare the paths case-insensitively.
            if (Platform.IS_WINDOWS) {
                if (thePath.toLowerCase(Locale.ENGLISH).startsWith(someTag.toLowerCase(Locale.ENGLISH))) {
                    return true;
                }
            } else if (thePath.startsWith(someTag)) {
                return true;
            }
        }

        return false;
    }


    /**
     * Adds files directly in rootPath named like the launcher or its .lax file. Both
     * "Uninstall.exe" and "Uninstall" give "Uninstall.lax", because the name is cut at its first
     * dot. An unset launcher property gives ".lax".
     */
    private void addLaxFiles(Vector theVector, String rootPath) {
        if (rootPath == null) {
            return;
        }

        String launcherName = System.getProperty("lax.application.name", "");
        String laxName = "";
        if (launcherName.indexOf(".") == -1) {
            laxName = launcherName;
        } else {
            laxName = launcherName.substring(0, launcherName.indexOf("."));
        }
        laxName += ".lax";

        File rootDirectory = new File(rootPath);
        String testedPaths[] = rootDirectory.list();
        for (int i = 0; ((testedPaths != null) && (i < testedPaths.length)); i++) {
            if (testedPaths[i].equals(launcherName) || testedPaths[i].equals(laxName)) {
                theVector.addElement(new File(rootDirectory, testedPaths[i]).getAbsolutePath());
            }
        }
    }


    /**
     * Besides recording the path, it drops any matching result and processed entry, so the path is
     * no longer reported as left behind.
     */
    public void addUnremovablePath(String p) {
        unremovablePaths.addElement(p);
        removeFromResults(p);
    }


    /**
     * Drops the localized prefix plus the one character after it, then trims. With a 6-character
     * prefix, "XXXXXX: /opt/a" becomes "/opt/a". A string shorter than the prefix throws
     * StringIndexOutOfBoundsException.
     */
    public static String stripFolderPrefix(String path) {
        String prefix = LocalizedStrings.get("UninstallMgr" + '.' + "UnableFolder");

        // Strip away the localized prefix
        return path.substring(prefix.length() + 1, path.length()).trim();
    }


    /**
     * Result entries are compared after prefix stripping and processed paths as they are, both
     * with File.equals. The iterator's remove deletes matches without breaking the traversal.
     */
    public void removeFromResults(String unremovablePath) {
        File f2 = null;
        Iterator r = results.iterator();
        f2 = new File(unremovablePath);

        String res = "";
        while (r.hasNext()) {
            res = (String)r.next();

            res = stripFolderPrefix(res);

            File f3 = new File(res);
            if (f2.equals(f3)) {
                r.remove();
            }
        }

        r = processedPaths.iterator();
        while (r.hasNext()) {
            File f3 = new File((String)r.next());
            if (f2.equals(f3)) {
                r.remove();
            }
        }
    }


    /**
     * Replaces any earlier list, so categories reflect the current descriptor list.
     */
    private void createCategories() {
        categories = new UninstallCategoryList(uninstallDescriptors);
    }
}
