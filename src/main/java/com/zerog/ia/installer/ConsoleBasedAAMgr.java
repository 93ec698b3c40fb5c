/*
 * Drives the console installer through its pre-install and post-install action lists, one piece at
 * a time. forInstaller hands out one shared manager per installer. init must run before
 * runPreInstall or runPostInstall: it builds the disk-space and progress console actions, adds
 * them to the installer's pre-install list, and stores the lists in preActions and postActions.
 * runPiece shows each console action's screen or runs a plain action, then calls runNext on
 * currentActions. A PreviousRequestException from a screen sends it back through goBack.
 * PhaseTracker receives a phase number at each stage.
 */
package com.zerog.ia.installer;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.actions.CheckDiskSpaceConsole;
import com.zerog.ia.installer.actions.CustomizeBundlesConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.InstallProgressConsole;
import com.zerog.ia.installer.actions.UninstallProgressActionConsole;
import com.zerog.ia.installer.consoles.CustomizeBundlesConsoleUI;
import com.zerog.ia.installer.consoles.ZGCoreConsoleInterface;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.VariableSnapshotManager;
import com.zerog.ia.installer.util.iJumpAction;

import java.util.Enumeration;
import java.util.Vector;

import com.zerog.ia.api.pub.IASys;
import unnamed.LaunchOptions;
import unnamed.JumpLabel;
import unnamed.PhaseTracker;

/**
 * Console based action manager.
 */
public final class ConsoleBasedAAMgr extends AAMgrBase {
    /**
     * Built in init for installs only, never for uninstalls, and placed before the progress action
     * in the pre-install list.
     */
    private CheckDiskSpaceConsole diskSpaceAction;
    /**
     * Uninstall or install progress console, chosen by LaunchOptions.isUninstall; init always
     * appends it after any other pre-install action.
     */
    private InstallProgressConsole progressAction;
    private Installer installer;

    /**
     * The constructor registers itself as the shared instance, so getInstance returns the most
     * recently built manager.
     */
    private ConsoleBasedAAMgr(Installer installer) {
        this.installer = installer;
        instance = this;        
    }

    private static ConsoleBasedAAMgr instance = null;
    public static ConsoleBasedAAMgr getInstance() { return instance; }
    /**
     * Reuses the shared manager only when it holds the very same installer object (identity, not
     * equals); otherwise a new manager replaces it as the shared instance.
     */
    public static ConsoleBasedAAMgr forInstaller(Installer installer) {
        if (instance != null && instance.getInstaller() == installer) return instance;
        return new ConsoleBasedAAMgr(installer);
    }

    /*
     @param installer The installer to manage.
     */
    public void init(Installer installer) {

        // Replaces the installer given to the constructor, so the manager follows whichever
        // installer was passed last.
        this.installer = installer;

        //create actions
        if (!LaunchOptions.isUninstall()) {
            diskSpaceAction = new CheckDiskSpaceConsole(installer.getSetToInstall(), installer.vmSize());
            diskSpaceAction.setInstaller(installer);
        }

        if (LaunchOptions.isUninstall()) {
            progressAction = new UninstallProgressActionConsole();
        } else {
            progressAction = new InstallProgressConsole();
        }

        VariableManager vm = VariableManager.getInstance();
        vm.setInstaller(installer);

        ReplayVariableManager rvm = ReplayVariableManager.getInstance();
        rvm.initialize();
        // The response-file setting can only switch replay on; if replay is already enabled after
        // initialize, it stays enabled.
        if (!rvm.getEnabled())
            rvm.setEnabled(installer.getResponseFileEnabled());

        VariableSnapshotManager.getInstance().initialize();

        progressAction.setInstaller(installer);

        //Put actions in vector and give to installer
        if (installer.getPreInstallActions() == null) {
            Vector actions = new Vector();
            if (!LaunchOptions.isUninstall()) {
                actions.addElement(diskSpaceAction);
            }
            actions.addElement(progressAction);
            installer.setPreInstallActions(actions);
        } else {
            if (!LaunchOptions.isUninstall()) installer.getPreInstallActions().addElement(diskSpaceAction);
            installer.getPreInstallActions().addElement(progressAction);
        }

        // Type 1 stores into preActions and any other type into postActions. The pre-install list
        // always has the progress action by now, so it is never ignored as empty.
        setActions(installer.getPreInstallActions(), 1);

        if (installer.getPostInstallActions() != null) {
            setActions(installer.getPostInstallActions(), 2);
        }

    }

    public Installer getInstaller() { return installer; }

    private void setActions(Vector actions, int type) {
        if(actions != null && actions.size() != 0){
            // Store actions based on the type
            if(type == 1){
                preActions = actions;
            } else {
                postActions = actions;
            }
        }
    }

    public void reset() {
    }

    /**
     * Sets phase 6, then either stops or sets phase 2 and starts the post-install list.
     */
    public void runPostInstall() {

        PhaseTracker.instance.setPhase(6);

        // When this variable substitutes to exactly "true", post-install is skipped without
        // calling finish, so the phase stays at 6.
        final String noPostInstall = VariableManager.getInstance().substitute("$subinstaller.no_post_install$");
        if ("true".equals(noPostInstall)) {
            return;
        }

        currentActions = postActions;
        PhaseTracker.instance.setPhase(2);

        // An empty or missing post-install list goes straight to finish, which sets phase 5.
        if(currentActions == null || currentActions.size() == 0){
            finish();
            return;
        }
        // Only the first piece is started here; runPiece moves on by calling runNext.
        InstallPiece p = (InstallPiece) currentActions.elementAt(0);

        runPiece(p);
    }

    public void runPreInstall() {

        PhaseTracker.instance.setPhase(4);
        currentActions = preActions;
        // Pre-install pieces start only if the list is nonempty and the no_pre_install variable
        // does not substitute to "true"; the steps after this run in either case.
        if (currentActions != null && currentActions.size() > 0 && !"true".equals(VariableManager.getInstance().substitute("$subinstaller.no_pre_install$")))
            runPiece((InstallPiece) currentActions.elementAt(0));

        // Bundle choices are applied after the pre-install pieces and before the installer rules
        // are checked, for installs only.
        if (!LaunchOptions.isUninstall()) showCustomizeBundles();
        installer.checkInstallerRules();

        PhaseTracker.instance.setPhase(3);

        // For uninstalls, a progress console is created by class name and given the installer, and
        // its visual name is requested.
        if (LaunchOptions.isUninstall()) {
            Action action = Action.createInstance("UninstallProgressActionConsole");
            if (action != null) {
                InstallProgressConsole progressAction = (InstallProgressConsole)action;
                if (progressAction != null) {
                    progressAction.setInstaller(installer);
                    progressAction.getVisualNameSelf();
                }
            }
        }
    }

    public void finish() {
        PhaseTracker.instance.setPhase(5);
    }


    /**
     * A screen is shown only when setup returns true. Console and output are turned on, then three
     * blank lines, a rule, the title when it is not blank, and a line with one dash per title
     * character are printed before the console's action runs. A title of two spaces prints no
     * title but two dashes. A RuntimeException is reported with the title and a stack trace and
     * goes no further, while PreviousRequestException passes to runPiece.
     */
    private void runConsole(InstallConsole console) throws PreviousRequestException {
        try {
            if (console != null && console.setup()) {
                IASys.setConsoleActive(true);
                IASys.setOutputActive(true);
                    IASys.out.println();
                    IASys.out.println();
                    IASys.out.println();
                    IASys.out.println("===============================================================================");
                    String t =  console.getTitle();
                    if (null != t && !t.trim().equals("")) {
                        IASys.out.println(t);
                    }
                    for (int i=0; t != null && i<t.length(); i++) {
                        IASys.out.print("-");
                    }
                    IASys.out.println();
                    IASys.out.println();
                    console.executeConsoleAction();
            }

        } catch (RuntimeException e) {
            IASys.out.println("Exception executing console action: " + console.getTitle() );
            e.printStackTrace(IASys.out);
        }
    }

    public void runPiece(InstallPiece piece) {

        // When selectPiece returns false, nothing runs and runNext is not called.
        if (!selectPiece(piece)) return;
            
        try {
            // Panel actions and ShowDialogAction pieces are not shown in console mode; only
            // runNext is called for them.
            if ( !(currentPiece instanceof InstallPanelAction)
                    && !isShowDialog(currentPiece) )  {

                if (currentPiece instanceof InstallConsoleAction) {

                    InstallConsole installConsole = ((InstallConsoleAction)currentPiece).getConsole();
                    // In UI mode 4, only consoles implementing ZGCoreConsoleInterface are shown.
                    // In every mode the action's rules must pass. runNext is called whether or not
                    // the screen ran.
                    if ((LaunchOptions.getUiMode() != 4 || installConsole instanceof ZGCoreConsoleInterface)
                            && ((Action)currentPiece).checkRulesSelf(null)){

                        if (installConsole != null) {
                            runConsole(installConsole);
                            // Variables are replayed only after a screen that was actually run.
                            replayVariables(currentPiece);
                        }
                    }
                    runNext();
                } else if (currentPiece instanceof Action) {
                    if (((Action)currentPiece).checkRulesSelf(null)) {
                        runAction( (Action) currentPiece);
                    }
                    runNext();
                }
            } else {
                runNext();
            }

        } catch (PreviousRequestException pre) {
            // When goBack returns false, the current piece runs again, so the same screen is shown
            // once more.
            if (!goBack())
                runPiece(currentPiece);
        }
    }

    /**
     * Matches the exact class name, so a subclass of ShowDialogAction is not treated as one.
     */
    private boolean isShowDialog(InstallPiece piece) {
        boolean res = false;
        if (piece != null) {
            final String className = piece.getClass().getName();
            res = className.equals("com.zerog.ia.installer.actions.ShowDialogAction");
        }
        return res;
    }

    /**
     * Walks backwards from p through currentActions. It stops at the first earlier console action
     * whose rules pass and whose console sets up, runs it, and returns true. It also stops at the
     * first jump action whose rules pass and whose previous label is accepted by canJumpTo, jumps
     * there, and returns false. setup is called here as a test and again when runPiece shows the
     * screen.
     */
    public boolean runUntilJump(InstallPiece p) {
        InstallPiece piece = p;

        boolean stopped = false;
        while((piece = previousPiece(currentActions, piece)) != null) {

            if (piece instanceof InstallConsoleAction) {
                if (((InstallConsoleAction)piece).checkRulesSelf(null)) {
                    InstallConsole console = ((InstallConsoleAction)piece).getConsole();
                    if (console != null && console.setup()) {
                        stopped = true;
                        runPiece(piece);
                        break;
                    }
                }
            } else if (piece instanceof iJumpAction) {
                if (piece.checkRulesSelf(null)) {
                    JumpLabel previousLabel = ((iJumpAction)piece).getPreviousJumpLabel();
                    if (canJumpTo(previousLabel)) {
                        jumpTo(previousLabel);
                        break;
                    }
                }
            }
        }
        // The walk ran past the start of the list, so the user is told which list's first step
        // this is, and false is returned.
        if (piece == null) {
            if (currentActions == preActions) {
                IASys.out.println();
                IASys.out.println("This is the first step in the installer.");
            } else if (currentActions == postActions) {
                IASys.out.println();
                IASys.out.println("This is the first step immediately following the installation of files.");
            }
        }
        return stopped;
    }

    /**
     * Searches preActions first and falls back to the installer's own pre-install list when
     * nothing there qualifies.
     */
    public CustomizeBundlesConsoleUI getCustomizeBundlesUI(){
       CustomizeBundlesConsoleUI cb =  findCustomizeBundlesUI(preActions);
       if(cb == null){
          cb = findCustomizeBundlesUI(installer.getPreInstallActions());
       }
       return cb;
    }
    private void showCustomizeBundles() {
       CustomizeBundlesConsoleUI consoleUI = getCustomizeBundlesUI();

       if(consoleUI != null){
          consoleUI.applyChoices();
       }
    }

   /**
    * Returns the console of the first top-level CustomizeBundlesConsole whose shouldShowConsole is
    * true, cast to CustomizeBundlesConsoleUI. Nested visual children are not searched, and a null
    * list or no match gives null.
    */
   private CustomizeBundlesConsoleUI findCustomizeBundlesUI(Vector pieces){
      if (pieces == null) return null;

      CustomizeBundlesConsoleUI consoleUI = null;
      Enumeration en = pieces.elements();
      while (en.hasMoreElements()) {
         Object next = en.nextElement();
         if (next instanceof CustomizeBundlesConsole) {
            CustomizeBundlesConsole action = (CustomizeBundlesConsole) next;
            if (action.shouldShowConsole()) {
               InstallConsole console = action.getConsole();
               consoleUI = (CustomizeBundlesConsoleUI) console;
               return consoleUI;
            }
         }
      }
      return consoleUI;

   }

    /**
     * Places newPiece directly after p. It goes under p's visual parent when p has one; otherwise
     * into preActions or postActions, checked in that order. If p is in neither list, nothing
     * changes. With p at index 2 of preActions, newPiece lands at index 3 and later pieces shift
     * up by one.
     */
    public void insertAfter(InstallPiece p, InstallPiece newPiece) {

        InstallPiece action = p;
        int index = -1;

        // add to the visual parent's vector instead.
        if ( action.getVisualParent() != null) {
            index = action.getVisualParent().getIndexOfVisualChild(action);
            if (index >= 0) {
                action.getVisualParent().addVisualChild(newPiece, index + 1);
            }
        } else {
            // no parent, so the install piece must be in preinstall or postinstall
            if ( (index = preActions.indexOf(action)) >= 0) {
                // Vector.equals compares elements, so this is tested before the insert, while a
                // list with the same contents still matches.
                final boolean updateCurrent = preActions.equals(currentActions);
                preActions.ensureCapacity(preActions.size() + 1);
                preActions.insertElementAt(newPiece, index + 1);
                if (updateCurrent) refreshCurrentActions();
                // The changed list is handed back to the installer so both hold the same contents.
                installer.setPreInstallActions(preActions);
            } else if ( (index = postActions.indexOf(action)) >= 0) {
                final boolean updateCurrent = currentActions.equals(postActions);
                postActions.ensureCapacity(currentActions.size() + 1);
                postActions.insertElementAt(newPiece, index + 1);
                // currentActions is pointed at postActions so the running list includes the new
                // piece.
                if (updateCurrent) currentActions = postActions;
                installer.setPostInstallActions(postActions);
            }
        }
    }
    
    /**
     * Logs the piece's class to standard error. For console actions, it then passes the piece's
     * replay string and its console's title to the replay manager. runPiece calls it only after
     * checking that the console is not null.
     */
    private void replayVariables(InstallPiece evc) {
        System.err.print("ConsoleAAManager wants to replay variable check for: ");
        System.err.println(evc.getClass());
    	ReplayVariableManager rv = ReplayVariableManager.getInstance();
		if(evc instanceof InstallConsoleAction) {
			String replayString = ((InstallConsoleAction) evc).getReplayString();
			rv.replay(replayString, ((InstallConsoleAction)evc).getConsole().getTitle());
		}
	}
}
