/*
 * Root piece of an installer definition. It holds the settings, the install sets, features,
 * components and projects, and the pre- and post-install and uninstall action lists, and it drives
 * the install. install() resolves the set named by $CHOSEN_INSTALL_SET$, narrows it to the
 * features and then the components whose rules pass, and walks the visual children through
 * installPiece. installPiece skips pieces outside those components and logs failures. Afterwards
 * the log's exit value sets $INSTALL_SUCCESS$, and shutdown requests go to listeners registered
 * with addInstallListener.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.InstallFrameConfigurator;
import com.zerog.ia.installer.util.InstallerInfoData;
import com.zerog.ia.installer.util.VariableFacade;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.InstallEventAdapter;
import unnamed.InstallShutdownListener;
import unnamed.LocalizedStrings;
import unnamed.ShutdownEvent;
import unnamed.StartEvent;

/**
 * The root of an installer definition: its data, install sets, features, components, the install tree and the
 * pre- and post-install sequences.
 */
public class Installer extends InstallPiece
{
    public boolean writingScript = false;
    private InstallerInfoData installerInfoData = new InstallerInfoData();
    private InstallFrameConfigurator installFrameConfigurator = new InstallFrameConfigurator();
    private ExternalPropertyLoader externalPropertyLoader = new ExternalPropertyLoader();
    private InstallUninstaller uninstaller;
    private Vector installSets = new Vector();
    private Vector installBundles = new Vector();
    private Vector installComponents = new Vector();
    private Vector projects = new Vector();
    /**
     * Unlike the other action lists, this one is null until setPreInstallActions is called.
     */
    private Vector preInstallActions;
    private Vector postInstallActions = new Vector();
    private Vector preUninstallActions = new Vector();
    private Vector postUninstallActions = new Vector();
    private Vector installLabels = new Vector();
    private Vector installListeners = new Vector();
    private Vector billboards = new Vector();
    private int installProgressImageOption;
    private InstallSet defaultInstallSet;
    private InstallSet customInstallSet;
    /**
     * Null until install() fills it; while it is null, installPiece applies no component filter.
     */
    private Vector selectedComponents;
    private boolean supportsAWTUI = true;
    private boolean supportsSwingUI = true;
    private boolean supportsConsoleUI = true;
    private boolean supportsSilentUI = true;
    private boolean isMergeModule;
    private boolean notUpdateGlobalRegistry;
    private boolean shouldRebootOnWindows;
    private boolean responseFileEnabled;
    private String unixPermissions = "775";
    private String macOSXPermissions = "775";
    private String rulesFailedMessage = LocalizedStrings.get("Installer.rulesFailed.message");
    private File projectFile;
    private int installProgressLabelOption;
    private int installProgressLabelIndex;
    private int fileModificationTimestampBehavior;

    public InstallerInfoData getInstallerInfoData()
    {
        return installerInfoData;
    }

    public void setInstallerInfoData(InstallerInfoData installerInfoData)
    {
        this.installerInfoData = installerInfoData;
        // Points the new data back at this installer.
        installerInfoData.setInstaller(this);
    }

    public InstallFrameConfigurator getInstallFrameConfigurator()
    {
        return installFrameConfigurator;
    }

    public void setInstallFrameConfigurator(InstallFrameConfigurator installFrameConfigurator)
    {
        this.installFrameConfigurator = installFrameConfigurator;
    }

    public ExternalPropertyLoader getExternalPropertyLoader()
    {
        return externalPropertyLoader;
    }

    public InstallUninstaller getUninstaller()
    {
        return uninstaller;
    }

    public void setUninstaller(InstallUninstaller uninstaller)
    {
        this.uninstaller = uninstaller;
    }

    public void addInstallSet(InstallSet installSet)
    {
        installSets.addElement(installSet);
    }

    public Vector getInstallSets()
    {
        return installSets;
    }

    public Enumeration getInstallSetsUnfiltered()
    {
        return installSets.elements();
    }

    public void addInstallBundle(InstallBundle installBundle)
    {
        installBundles.addElement(installBundle);
    }

    public Vector getInstallBundles()
    {
        return installBundles;
    }

    public void addInstallComponent(InstallComponent installComponent)
    {
        installComponents.addElement(installComponent);
    }

    public Enumeration getInstallComponents()
    {
        return installComponents.elements();
    }

    public Vector getPreInstallActions()
    {
        return preInstallActions;
    }

    public void setPreInstallActions(Vector preInstallActions)
    {
        this.preInstallActions = preInstallActions;
    }

    public Vector getPostInstallActions()
    {
        return postInstallActions;
    }

    public void setPostInstallActions(Vector postInstallActions)
    {
        this.postInstallActions = postInstallActions;
    }

    public Vector getPreUninstallActions()
    {
        return preUninstallActions;
    }

    public void setPreUninstallActions(Vector preUninstallActions)
    {
        this.preUninstallActions = preUninstallActions;
    }

    public Vector getPostUninstallActions()
    {
        return postUninstallActions;
    }

    public void setPostUninstallActions(Vector postUninstallActions)
    {
        this.postUninstallActions = postUninstallActions;
    }

    public boolean getSupportsAWTUI() { return supportsAWTUI; }
    public void setSupportsAWTUI(boolean b) { supportsAWTUI = b; }
    public boolean getSupportsSwingUI() { return supportsSwingUI; }
    public void setSupportsSwingUI(boolean b) { supportsSwingUI = b; }
    public boolean getSupportsConsoleUI() { return supportsConsoleUI; }
    public void setSupportsConsoleUI(boolean b) { supportsConsoleUI = b; }
    public boolean getSupportsSilentUI() { return supportsSilentUI; }
    public void setSupportsSilentUI(boolean b) { supportsSilentUI = b; }
    public boolean getIsMergeModule() { return isMergeModule; }
    public void setIsMergeModule(boolean b) { isMergeModule = b; }
    public boolean getNotUpdateGlobalRegistry() { return notUpdateGlobalRegistry; }
    public void setNotUpdateGlobalRegistry(boolean b) { notUpdateGlobalRegistry = b; }
    public boolean getShouldRebootOnWindows() { return shouldRebootOnWindows; }
    public void setShouldRebootOnWindows(boolean b) { shouldRebootOnWindows = b; }
    public boolean getResponseFileEnabled() { return responseFileEnabled; }
    public void setResponseFileEnabled(boolean b) { responseFileEnabled = b; }
    public String getUnixPermissions() { return unixPermissions; }
    public void setUnixPermissions(String s) { unixPermissions = s; }
    public String getMacOSXPermissions() { return macOSXPermissions; }
    public void setMacOSXPermissions(String s) { macOSXPermissions = s; }
    public File getProjectFile() { return projectFile; }
    public void setProjectFile(File f) { projectFile = f; }

    public String getRulesFailedMessage()
    {
        // Variables are substituted on every read, so the text shows their values at display time.
        return VariableFacade.getInstance().substitute(rulesFailedMessage);
    }

    public void setRulesFailedMessage(String rulesFailedMessage)
    {
        this.rulesFailedMessage = rulesFailedMessage;
    }

    public void setInstallLabels(Vector labels) { installLabels = labels; }
    public Vector getInstallLabels() { return installLabels; }
    public void setInstallProgressLabelOption(int option) { installProgressLabelOption = option; }
    public void setInstallProgressLabelIndex(int index) { installProgressLabelIndex = index; }
    public void setFileModificationTimestampBehavior(int behavior) { fileModificationTimestampBehavior = behavior; }

    public Project getDefaultProject()
    {
        // The first project added is the default; null when none has been added.
        return projects.isEmpty() ? null : (Project)projects.elementAt(0);
    }

    public void addProject(Project project)
    {
        projects.addElement(project);
    }

    public void removeProject(Project project)
    {
        projects.removeElement(project);
    }

    /** The projects of the installer's suite: the default project and linked ones such as dynamic merge modules. */
    public Vector getSuiteObjects()
    {
        return projects;
    }

    /** The host of the install tree for this machine's OS: the installer's own tree, as one tree serves every OS here. */
    public Installer getOSHost()
    {
        return this;
    }

    /** The install tree's folder (a GhostDirectory) for the magic folder, or null. */
    public InstallPiece findFolderPiece(com.zerog.ia.installer.util.magicfolders.MagicFolder folder)
    {
        // Breadth-first search: the queue starts as a copy of the top-level children, so removing
        // from it leaves the tree untouched, and each visited piece's children join the end.
        Vector pending = new Vector(getVisualChildrenVector());
        while (!pending.isEmpty())
        {
            InstallPiece piece = (InstallPiece)pending.remove(0);
            // The folder is matched by identity, so it must be the very MagicFolder instance the
            // GhostDirectory holds.
            if (piece instanceof GhostDirectory && ((GhostDirectory)piece).getDestinationFolder() == folder) {
                return piece;
            }
            pending.addAll(piece.getVisualChildrenVector());
        }
        return null;
    }

    /** The version of this installer runtime, with its service level when full. */
    public static String getVersionNumberString(boolean full)
    {
        return full ? "9.0.0" : "9.0";
    }

    /**
     * The installer's files in the folder the relauncher unpacked it into (-Drelaunched); null when not relaunched, or when that
     * folder is not a relauncher's temporary folder (ia_* or I0.*) holding sea_loc and the jar this installer runs from, since
     * the folder is deleted at the end.
     */
    public static File getCommonDirectory()
    {
        String relaunched = System.getProperty("relaunched");
        // Without -Drelaunched there is no common directory.
        if (relaunched == null) {
            return null;
        }
        try
        {
            // Canonical paths let the comparison below see through links and relative parts.
            File folder = new File(relaunched).getCanonicalFile();
            // The first class-path entry is taken as the jar this installer runs from.
            File runningJar = new File(System.getProperty("java.class.path").split(File.pathSeparator)[0]).getCanonicalFile();
            boolean temporary = folder.getName().startsWith("ia_") || folder.getName().startsWith("I0.");
            // All three checks must hold: with -Drelaunched=/tmp/ia_1, the jar at /tmp/ia_1/x.jar
            // and a sea_loc file there, the result is /tmp/ia_1/InstallerData.
            return temporary && folder.equals(runningJar.getParentFile()) && new File(folder, "sea_loc").isFile() ? new File(folder, "InstallerData") : null;
        }
        catch (IOException unresolvable)
        {
            // A path that cannot be resolved counts as no common directory.
            return null;
        }
    }

    /** The sea_loc file the relauncher writes beside the unpacked installer. */
    public static File findSeaLoc()
    {
        String relaunched = System.getProperty("relaunched");
        // Without -Drelaunched, sea_loc is looked for in the working folder.
        return relaunched == null ? new File("sea_loc").getAbsoluteFile() : new File(relaunched, "sea_loc");
    }

    public static String getDefaultUserSplashPath()
    {
        return "com/zerog/ia/installer/images/";
    }

    public static String getDefaultUserSplashName()
    {
        return "splash.png";
    }

    public long vmSize()
    {
        return 0L;
    }

    public void preflight()
    {
    }

    public void checkAuthorization()
    {
    }

    public void authorizeConsoleInstaller()
    {
    }

    public void authorizeGUIInstaller(Window owner)
    {
    }

    public void showRulesFailedDialog()
    {
        unnamed.DialogFactory.createDialog(LocalizedStrings.get("Installer.rulesFailed.title"), getRulesFailedMessage()).show();
        // Requests shutdown with code 0 once show() returns.
        exit(0);
    }

    public boolean checkRules()
    {
        return checkRulesSelf(null);
    }

    public void checkInstallerRules()
    {
        // Clears the cached size so that the next getSize recomputes it.
        resetSizeRead();
    }

    public void setSetToInstall(InstallSet installSet)
    {
        // Only sets the default; getChosenInstallSet still prefers a set that $CHOSEN_INSTALL_SET$
        // names.
        setDefaultInstallSet(installSet);
    }

    /** Install sets carry no do-not-install rules in this runtime: there are none to lift while the sets are listed... */
    public void removeDoNotInstallRules(InstallSet installSet)
    {
    }

    /** ...nor to put back afterwards. */
    public void setDonotInstallRuleonIS()
    {
    }

    /** The first install set whose rules pass becomes the default. */
    public void checkRulesAndSetDefaultInstallSet()
    {
        // Sets are tried in the order they were added; when none passes, the default set stays as
        // it was.
        for (int i = 0; i < installSets.size(); i++)
        {
            InstallSet installSet = (InstallSet)installSets.elementAt(i);
            if (installSet.checkRulesSelf(null))
            {
                setDefaultInstallSet(installSet);
                return;
            }
        }
    }

    public void setDefaultInstallSet(InstallSet installSet)
    {
        defaultInstallSet = installSet;
    }

    public InstallSet getCustomInstallSet()
    {
        // Created on the first call with the localized name and the short name "Custom"; it is not
        // added to installSets.
        if (customInstallSet == null)
        {
            customInstallSet = new InstallSet();
            customInstallSet.setInstallSetName(LocalizedStrings.get("CustomizeBundlesPanel.custom.visualName"));
            customInstallSet.setShortName("Custom");
        }
        return customInstallSet;
    }

    /** The set named by CHOSEN_INSTALL_SET (its short or full name), else the default set; null for an unknown name. */
    public InstallSet getChosenInstallSet()
    {
        String chosen = VariableFacade.getInstance().substitute("$CHOSEN_INSTALL_SET$").trim();
        // An empty value, or one still reading as the unsubstituted variable, falls back to the
        // default set.
        if (chosen.equals("") || chosen.equals("$CHOSEN_INSTALL_SET$")) {
            return defaultInstallSet;
        }
        for (int i = 0; i < installSets.size(); i++)
        {
            InstallSet installSet = (InstallSet)installSets.elementAt(i);
            // Matching ignores case and accepts either the short or the full name; the first match
            // in list order wins.
            if (chosen.equalsIgnoreCase(installSet.getShortName()) || chosen.equalsIgnoreCase(installSet.getInstallSetName())) {
                return installSet;
            }
        }
        // The custom set matches only after getCustomInstallSet has created it, by its short name
        // in any case or by exactly CUSTOMIZED_SET.
        if (customInstallSet != null && (chosen.equalsIgnoreCase(customInstallSet.getShortName()) || chosen.equals("CUSTOMIZED_SET"))) {
            return customInstallSet;
        }
        return null;
    }

    public InstallSet getSetToInstall()
    {
        return getChosenInstallSet();
    }

    public void addInstallSetInfoToVariables(InstallSet installSet, String shortName)
    {
        addInstallSetInfoToVariables(installSet, shortName, installSet.getInstallBundles().elements());
    }

    public void addInstallSetInfoToVariables(InstallSet installSet, String shortName, Enumeration features)
    {
        // Builds a comma list of short names: features A and B give "A,B", and no features give an
        // empty list.
        StringBuffer list = new StringBuffer();
        while (features.hasMoreElements())
        {
            if (list.length() > 0) {
                list.append(',');
            }
            list.append(((InstallBundle)features.nextElement()).getShortName());
        }
        VariableFacade.getInstance().setVariable("CHOSEN_INSTALL_SET", shortName);
        VariableFacade.getInstance().setVariable("CHOSEN_INSTALL_FEATURE_LIST", list.toString());
        // A new choice may change what installs, so this piece's cached size is cleared.
        resetSizeRead();
    }

    /** The features to install: CHOSEN_INSTALL_FEATURE_LIST when set, else the set's features, less those whose rules fail. */
    public Vector getChosenFeatures(InstallSet installSet)
    {
        Vector features = new Vector();
        String list = VariableFacade.getInstance().substitute("$CHOSEN_INSTALL_FEATURE_LIST$").trim();
        Vector candidates = installSet.getInstallBundles();
        // A nonempty list replaces the set's features entirely and may pick features outside the
        // set.
        if (!list.equals("") && !list.equals("$CHOSEN_INSTALL_FEATURE_LIST$"))
        {
            candidates = new Vector();
            StringTokenizer names = new StringTokenizer(list, ",");
            while (names.hasMoreTokens())
            {
                String name = names.nextToken().trim();
                for (int i = 0; i < installBundles.size(); i++)
                {
                    InstallBundle bundle = (InstallBundle)installBundles.elementAt(i);
                    // Each name is matched in any case against every feature of the installer, by
                    // short or bundle name; a name matching nothing is dropped, and one matching
                    // two features adds both.
                    if (name.equalsIgnoreCase(bundle.getShortName()) || name.equalsIgnoreCase(bundle.getBundleName())) {
                        candidates.addElement(bundle);
                    }
                }
            }
        }
        for (int i = 0; i < candidates.size(); i++)
        {
            InstallBundle bundle = (InstallBundle)candidates.elementAt(i);
            // Duplicates are dropped and features whose rules fail are left out: the list "A,a,B"
            // with B failing gives only A.
            if (!features.contains(bundle) && bundle.checkRulesSelf(null)) {
                features.addElement(bundle);
            }
        }
        return features;
    }

    /** Installs the install tree for the chosen set and features, logging each piece's status. */
    public void install()
    {
        InstallSet installSet = getChosenInstallSet();
        // An unknown set name installs nothing and logs a level 96 status, so the exit value
        // becomes 3.
        if (installSet == null)
        {
            String chosen = VariableFacade.getInstance().substitute("$CHOSEN_INSTALL_SET$");
            System.err.println("Unknown install set: " + chosen);
            IAStatus status = new IAStatus("Installer:                " + VariableFacade.getInstance().substitute("$PRODUCT_NAME$"));
            status.addError("Nothing was installed on this system", 96, "Unknown install set: " + chosen);
            IAStatusLog.getInstance().addStatus(status);
            // INSTALL_SUCCESS is set on this early return as well; here it reads FATAL_ERROR.
            setInstallSuccess();
            return;
        }
        // Rebuilt on every install. Each install child of a chosen feature is cast to
        // InstallComponent and kept only when its own rules pass.
        selectedComponents = new Vector();
        Vector features = getChosenFeatures(installSet);
        for (int i = 0; i < features.size(); i++)
        {
            Enumeration components = ((InstallBundle)features.elementAt(i)).getInstallChildren();
            while (components.hasMoreElements())
            {
                InstallComponent component = (InstallComponent)components.nextElement();
                if (component.checkRulesSelf(null)) {
                    selectedComponents.addElement(component);
                }
            }
        }
        Vector children = getVisualChildrenVector();
        for (int i = 0; i < children.size(); i++)
        {
            installPiece((InstallPiece)children.elementAt(i));
            // Progress is the share of top-level children done, by integer division: the 2nd of 3
            // gives 66.
            reportMergeProgress((i + 1) * 100 / children.size());
        }
        if (uninstaller != null) {
            // The uninstaller installs last, after the tree, and passes through the same
            // filtering.
            installPiece(uninstaller);
        }
        setInstallSuccess();
    }

    /** Sets $INSTALL_SUCCESS$ from the install log. */
    private void setInstallSuccess()
    {
        String[] outcome = {"SUCCESS", "WARNING", "NONFATAL_ERROR", "FATAL_ERROR"};
        // Indexed by getExitValue, so the four names must follow its 0 to 3 order.
        VariableFacade.getInstance().setVariable("INSTALL_SUCCESS", outcome[IAStatusLog.getInstance().getExitValue()]);
    }

    /** A merge module tells the installer that started it how far it has come: a line in perDone.txt in the folder it names. */
    private void reportMergeProgress(int percent)
    {
        String folder = VariableFacade.getInstance().substitute("$ZG_MERGE_PROGRESS_PORT$");
        // Only a merge module reports, and only when $ZG_MERGE_PROGRESS_PORT$ was substituted.
        if (!getIsMergeModule() || folder.equals("$ZG_MERGE_PROGRESS_PORT$")) {
            return;
        }
        try
        {
            // Opened for appending, so each call adds one line; a write failure is printed and the
            // install goes on.
            java.io.Writer out = new java.io.FileWriter(new File(folder, "perDone.txt"), true);
            out.write(percent + "\n");
            out.close();
        }
        catch (java.io.IOException unwritable)
        {
            System.err.println("Unable to report the merge module's progress: " + unwritable.getMessage());
        }
    }

    /** Installs one piece of the tree when its component is chosen, the edition permits it and its rules pass. */
    public void installPiece(InstallPiece piece)
    {
        // Ghost directories and pieces with no component pass this filter, so a folder's children
        // are still checked one by one.
        if (!(piece instanceof GhostDirectory) && piece.getInstallComponent() != null && selectedComponents != null
                && !selectedComponents.contains(piece.getInstallComponent())) {
            return;
        }
        // A piece the edition does not permit, or whose rules fail, is skipped together with its
        // whole visual subtree, since install() is what walks the children.
        if (!piece.hasInstallPermissions() || !piece.checkRulesSelf(null)) {
            return;
        }
        // Start and end events bracket the install; the end event is sent even after a failure.
        piece.processEvent(new StartEvent(piece));
        try
        {
            piece.install();
        }
        catch (Throwable failure)
        {
            // Any Throwable, errors included, is logged at level 97 (a nonfatal error) and the
            // walk moves on to the next piece.
            IAStatus status = new IAStatus(piece, failure.getMessage(), 97);
            status.addThrowable(failure);
            IAStatusLog.getInstance().addStatus(status);
        }
        piece.processEvent(new EndEvent(piece));
    }

    /** Adds the listener to every piece of the install tree that is of the type. */
    public void addListenerToPiecesOfType(Class type, InstallEventAdapter listener) throws ListenerUnknownException
    {
        Vector pieces = new Vector();
        // The search starts from the root's children, so the installer itself never gets the
        // listener.
        collectPieces(this, type, pieces);
        for (int i = 0; i < pieces.size(); i++) {
            ((InstallPiece)pieces.elementAt(i)).addListener(listener);
        }
    }

    public void removeListenerFromPiecesOfType(Class type, InstallEventAdapter listener) throws ListenerUnknownException
    {
        Vector pieces = new Vector();
        collectPieces(this, type, pieces);
        // Throws at the first matching piece that lacks the listener; pieces visited before it
        // have already lost the listener.
        for (int i = 0; i < pieces.size(); i++) {
            ((InstallPiece)pieces.elementAt(i)).removeListener(listener);
        }
    }

    private static void collectPieces(InstallPiece piece, Class type, Vector pieces)
    {
        Enumeration children = piece.getVisualChildren();
        while (children.hasMoreElements())
        {
            InstallPiece child = (InstallPiece)children.nextElement();
            // Subclasses of the type match too, and the children of every piece are searched
            // whether or not it matched.
            if (type.isInstance(child)) {
                pieces.addElement(child);
            }
            collectPieces(child, type, pieces);
        }
    }

    /** The images the install progress panel shows in turn. */
    public Enumeration getBillboards()
    {
        return billboards.elements();
    }

    public void addBillboard(Billboard billboard)
    {
        billboards.addElement(billboard);
    }

    /** 0: the progress panel shows its image; other values leave the image out of the layout's top inset. */
    public int getInstallProgressImageOption() { return installProgressImageOption; }
    public void setInstallProgressImageOption(int option) { installProgressImageOption = option; }

    public void addInstallListener(InstallShutdownListener listener)
    {
        installListeners.addElement(listener);
    }

    public void removeInstallListener(InstallShutdownListener listener)
    {
        installListeners.removeElement(listener);
    }

    /** Asks the listeners (the life-cycle manager) to shut the installer down with this exit code. */
    public void exit(int exitCode)
    {
        // Listeners are notified from a copy, so one may remove itself while it is being notified.
        Vector listeners = (Vector)installListeners.clone();
        for (int i = 0; i < listeners.size(); i++) {
            ((InstallShutdownListener)listeners.elementAt(i)).shutdownRequested(new ShutdownEvent(this, exitCode, false));
        }
    }
}
