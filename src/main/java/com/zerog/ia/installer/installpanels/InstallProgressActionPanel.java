/*
 * Shows install progress beside a billboard image, driven by listeners that the constructor
 * registers with the installer. An action listener scales each action's reported progress by that
 * action's share of the estimated total install time, then advances the panel and may rotate the
 * billboard. A piece listener puts each installable piece's visual name in the status text. An
 * installer-level end listener removes all three listeners and finishes the panel. The estimated
 * total time is static, so every instance shares it; it is read from the installer at an action
 * start whenever it is still zero. prepareExit handles cancellation: it installs an uninstaller
 * and logs a status that explains how to remove files.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Billboard;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.InstallUninstaller;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;
import com.zerog.ia.installer.util.VariableFacade;

import java.awt.Component;
import java.awt.Image;
import java.beans.Beans;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.CancelHandler;
import unnamed.CleanupManager;
import unnamed.DebugLog;
import unnamed.Features;
import unnamed.FileInstaller;
import unnamed.ImageLoader;
import unnamed.InstallEventAdapter;
import unnamed.InstallerFrame;
import unnamed.PieceEvent;
import unnamed.ProgressEvent;
import unnamed.Platform;

public class InstallProgressActionPanel extends ProgressActionPanel {
    private BillboardImagePanel billboardPanel;
    private InstallEventAdapter actionListener;
    private InstallEventAdapter endListener;
    private InstallEventAdapter pieceListener;
    /**
     * Full image paths joined from each billboard's path and name, in the order the installer
     * enumerates them.
     */
    private Vector billboards;
    /**
     * Index into billboards of the image now shown; starts at 0, which loadBillboards displays
     * first.
     */
    private int billboardIndex;
    /**
     * Shared by all instances; zero means the total has not been read yet and triggers a read at
     * the next action start.
     */
    private static float estimatedTotalTime;
    /**
     * Cached Class objects filled lazily through loadClass and shared by the add and remove paths.
     */
    public static Class actionClass;
    public static Class installableClass;
    private static InstallProgressActionPanel instance;

    static {
        InstallProgressActionPanel.estimatedTotalTime = 0.0f;
        InstallProgressActionPanel.instance = null;
    }

    public InstallProgressActionPanel(final InstallPanelAction installPanelAction) {
        this(installPanelAction, null);
    }

    public InstallProgressActionPanel(final InstallPanelAction installPanelAction, final InstallerFrame panelHost) {
        // Listeners are registered before billboards load; loadBillboards creates the list itself
        // when it is still null at this point.
        super(installPanelAction, panelHost);
        this.addListeners();
        this.loadBillboards();
    }

    public void setupPanel() {
        // Replaces any list built earlier, so paths added before this call are dropped.
        this.billboards = new Vector<>();
        this.billboardPanel = new BillboardImagePanel();
    }

    public void beforeStart() {
        this.billboardPanel.repaint();
    }

    private void loadBillboards() {
        // The first image is the default image when there are no billboards or the SHOW_BILLBOARDS
        // feature is off, and otherwise the first billboard.
        final Enumeration<Billboard> billboards = this.panelAction.getInstaller().getBillboards();
        if (this.billboards == null) {
            this.billboards = new Vector<>();
        }
        while (billboards.hasMoreElements()) {
            final Billboard billboard = billboards.nextElement();
            if (!Beans.isDesignTime()) {
                this.billboards.addElement(Platform.joinPath(billboard.getImagePath(), billboard.getImageName()));
            }
            else {
                this.billboards.addElement(Platform.joinPath(billboard.getImagePath(), billboard.getImageName()));
            }
        }
        Image image;
        if (this.billboards.size() == 0 || !Features.isEnabled(Features.SHOW_BILLBOARDS)) {
            image = ImageLoader.loadImage(Billboard.getDefaultImagePath(), this.billboardPanel);
        }
        else {
            image = ImageLoader.loadImage((String) this.billboards.elementAt(0), this.billboardPanel);
        }
        // A null image leaves the panel unchanged; an interrupted 500 ms pause is ignored and the
        // repaint is skipped.
        if (image != null) {
            this.billboardPanel.setImage(image);
            try {
                Thread.sleep(500L);
                this.billboardPanel.repaint();
            }
            catch (Exception ex) {}
        }
    }

    public void showImage(final String s) {
        // Outside design time this does nothing.
        if (Beans.isDesignTime()) {
            this.billboardPanel.setImage(ImageLoader.loadImage(s, this.billboardPanel));
        }
    }

    // Shows the next billboard once the progress has passed its share of the install.
    private void showNextBillboard() {
        // Billboards split progress into equal bands: with 4 billboards and index 0, the next one
        // shows at progress 0.25, then at 0.5 and 0.75, and the index stops at 3. At most one step
        // is taken per call, even when progress jumps past several thresholds. With an empty list,
        // (index+1)/0 is float Infinity, so the test is always false.
        if (this.getProgress() >= (this.billboardIndex + 1.0f) / this.billboards.size() && this.billboardIndex < this.billboards.size() - 1) {
            ++this.billboardIndex;
            final Image image = ImageLoader.loadImage((String) this.billboards.elementAt(this.billboardIndex), this.billboardPanel);
            if (image != null) {
                this.billboardPanel.setImage(image);
                try {
                    Thread.sleep(500L);
                }
                catch (Exception ex) {}
            }
        }
    }

    // Removes the listeners registered by addListeners.
    private void removeListeners() {
        // Each listener is nulled after removal, so a repeat call skips it; a
        // ListenerUnknownException stops the removals that follow it.
        try {
            if (this.actionListener != null) {
                final Installer installer = this.panelAction.getInstaller();
                Class<?> actionType;
                // Loads the class once and caches it in the static field for later calls.
                if ((actionType = InstallProgressActionPanel.actionClass) == null) {
                    actionType = (InstallProgressActionPanel.actionClass = loadClass("com.zerog.ia.installer.Action"));
                }
                installer.removeListenerFromPiecesOfType(actionType, this.actionListener);
                this.actionListener = null;
            }
            if (this.endListener != null) {
                this.panelAction.getInstaller().removeListener(this.endListener);
                this.endListener = null;
            }
            if (this.pieceListener != null) {
                final Installer installer2 = this.panelAction.getInstaller();
                Class<?> installableType;
                if ((installableType = InstallProgressActionPanel.installableClass) == null) {
                    installableType = (InstallProgressActionPanel.installableClass = loadClass("com.zerog.ia.installer.Installable"));
                }
                installer2.removeListenerFromPiecesOfType(installableType, this.pieceListener);
                this.pieceListener = null;
            }
        }
        catch (ListenerUnknownException ex) {
            ex.printStackTrace();
        }
    }

    private void addListeners() {
        // Each registration has its own try block, so a failure in one still lets the others
        // register.
        try {
            this.actionListener = new InstallEventAdapter() {
                // Estimated time of the current action, that time as a fraction of the total, and
                // the fraction of the action reported so far.
                public float pieceTime;
                public float timeScale;
                public float percentDone;
                private final InstallProgressActionPanel panel;

                {
                    this.panel = InstallProgressActionPanel.this;
                    this.pieceTime = 0.0f;
                    this.timeScale = 0.0f;
                    this.percentDone = 0.0f;
                }

                @Override
                public void handleStart(final PieceEvent event) {
                    // On cancel the installer exits here unless the uninstaller's cancel handling
                    // has already taken over.
                    if (this.panel.isCancelled()) {
                        if (!InstallUninstaller.isCancelHandled()) {
                            this.panel.exitInstaller();
                        }
                    }
                    else {
                        if (getEstimatedTotalTime() == 0.0f) {
                            final InstallPiece installer = this.panel.getAction().getInstaller();
                            // The installer's read state is reset before its estimate is taken; if
                            // the estimate is 0, the total stays zero and is read again at the
                            // next start.
                            installer.resetEstimatedInstallTimeRead();
                            setEstimatedTotalTime(installer.getEstimatedTimeToInstall());
                        }
                        this.percentDone = 0.0f;
                        this.pieceTime = ((InstallPiece) event.getPiece()).getEstimatedTimeToInstallSelf();
                        // Example: an action estimated at 30 within a total of 120 gives timeScale
                        // 0.25.
                        this.timeScale = this.pieceTime / getEstimatedTotalTime();
                    }
                }

                public void handleProgress(final ProgressEvent event) {
                    if (!this.panel.isCancelled()) {
                        // Example: a progress amount of 0.5 with timeScale 0.25 advances the panel
                        // by 0.125.
                        this.percentDone += event.getAmount();
                        // Overshoot past 100% is only logged and is still passed to advance.
                        if (this.percentDone > 1.0f) {
                            DebugLog.log("Action Reporting Greater than 100% done: " + this.percentDone);
                        }
                        this.panel.advance(this.timeScale * event.getAmount());
                        final String message = event.getMessage();
                        if (message != null) {
                            this.panel.setStatusText(message);
                        }
                        advanceBillboard(this.panel);
                    }
                }

                public void handleEnd(final EndEvent endEvent) {
                    if (this.panel.isCancelled()) {
                        if (!InstallUninstaller.isCancelHandled()) {
                            this.panel.exitInstaller();
                        }
                    }
                    else {
                        // Adds the part the action did not report, so each finished action adds
                        // its whole timeScale. Example: percentDone 0.5 and timeScale 0.25 advance
                        // by 0.125.
                        this.panel.advance((1.0f - this.percentDone) * this.timeScale);
                        this.percentDone = 1.0f;
                    }
                }
            };
            final Installer installer = this.panelAction.getInstaller();
            Class<?> actionType;
            if ((actionType = InstallProgressActionPanel.actionClass) == null) {
                actionType = (InstallProgressActionPanel.actionClass = loadClass("com.zerog.ia.installer.Action"));
            }
            installer.addListenerToPiecesOfType(actionType, this.actionListener);
        }
        catch (ListenerUnknownException ex) {
            ex.printStackTrace();
        }
        try {
            // Registered on the installer itself instead of per piece, so this handleEnd runs for
            // the end of the install.
            this.endListener = new InstallEventAdapter() {
                private final InstallProgressActionPanel panel = InstallProgressActionPanel.this;

                @Override
                public void handleEnd(final EndEvent endEvent) {
                    // A cancel that is already handled does nothing here; a normal end detaches
                    // the listeners before finish, so later piece events no longer move the panel.
                    if (this.panel.isCancelled() && !InstallUninstaller.isCancelHandled()) {
                        this.panel.exitInstaller();
                    }
                    else if (!this.panel.isCancelled()) {
                        detachListenersOf(this.panel);
                        this.panel.finish();
                        AAMgr.getInstance().installFinished();
                    }
                }
            };
            this.panelAction.getInstaller().addListener(this.endListener);
        }
        catch (ListenerUnknownException ex2) {
            ex2.printStackTrace();
        }
        try {
            this.pieceListener = new InstallEventAdapter() {
                private final InstallProgressActionPanel panel = InstallProgressActionPanel.this;

                // Sets the status text at each piece start; handleProgress messages can replace it
                // later.
                public void handleStart(final PieceEvent event) {
                    if (this.panel.isCancelled()) {
                        if (!InstallUninstaller.isCancelHandled()) {
                            this.panel.exitInstaller();
                        }
                    }
                    else {
                        final InstallPiece piece = (InstallPiece) event.getPiece();
                        this.panel.setStatusText(piece.getVisualName());
                    }
                }
            };
            final Installer installer2 = this.panelAction.getInstaller();
            Class<?> installableType;
            if ((installableType = InstallProgressActionPanel.installableClass) == null) {
                installableType = (InstallProgressActionPanel.installableClass = loadClass("com.zerog.ia.installer.Installable"));
            }
            installer2.addListenerToPiecesOfType(installableType, this.pieceListener);
        }
        catch (ListenerUnknownException ex3) {
            ex3.printStackTrace();
        }
    }

    /**
     * Runs on cancel. With an uninstaller, it records a status at report level -2, creates the
     * uninstaller's destination directory if it is missing, installs the uninstaller and builds
     * remedial text with its location. Windows also gets a line about Add/Remove Programs.
     */
    public void prepareExit() {
        final Installer installer = this.panelAction.getInstaller();
        InstallUninstaller uninstaller = null;
        if (installer != null) {
            uninstaller = installer.getUninstaller();
        }
        if (uninstaller != null) {
            final IAStatus iaStatus = new IAStatus("Installation Cancelled:   Installation was cancelled after files had begun to be installed");
            iaStatus.setReportLevel(-2);
            String s = "";
            try {
                final File file = new File(uninstaller.getDestinationPath());
                if (!file.exists()) {
                    FileInstaller.createDirectory(file, uninstaller.getInstallComponent(), true, false, false, true, false, -1L);
                }
                uninstaller.installSelf();
                uninstaller.installSelf();
                s = "Files installed prior to cancellation can be removed by running the uninstaller.  The uninstaller is located at:" + System.getProperty("line.separator") + System.getProperty("line.separator") + "    " + installer.getUninstaller().getDestinationPath() + installer.getUninstaller().getDestinationName();
                if (Platform.IS_WINDOWS) {
                    s = s + System.getProperty("line.separator") + System.getProperty("line.separator") + "The uninstaller can also be run by using the Add/Remove Programs control panel.";
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                s = "The installer was unable to install an uninstaller for the files installed prior to cancellation.  To remove the installed files, delete the directory located at:" + System.getProperty("line.separator") + System.getProperty("line.separator") + "    " + VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$") + System.getProperty("line.separator") + System.getProperty("line.separator") + "Please consult the installation details below for information on additional " + "changes that may have been made to the system.";
                iaStatus.addError("Unable to install uninstaller for files installed prior to cancellation: " + ex, 97);
            }
            iaStatus.setRemedialText(s);
            IAStatusLog.getInstance().addStatus(iaStatus);
        }
        else {
            System.err.println("Installation cancelled: Uninstaller was null");
        }
        // The cancel handler and the optional cleanup run whether or not an uninstaller existed.
        if (installer != null) {
            CancelHandler.handleCancel(installer);
        }
        if (Platform.cleanupOnCancel) {
            CleanupManager.getInstance().cleanup();
        }
    }

    @Override
    public Component getMainComponent() {
        // The billboard image panel is the panel's main component.
        return this.billboardPanel;
    }

    @Override
    public String getLabelKey() {
        return "InstallProgressUI.installingStr";
    }

    @Override
    public String getCancelMessageKey() {
        return "InstallProgressUI.cancellingString";
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers do not need
     * to catch it.
     */
    public static Class loadClass(final String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public static float getEstimatedTotalTime() {
        return InstallProgressActionPanel.estimatedTotalTime;
    }

    public static float setEstimatedTotalTime(final float estimatedTotalTime) {
        // Returns the value just assigned.
        return InstallProgressActionPanel.estimatedTotalTime = estimatedTotalTime;
    }

    /**
     * Static entry point through which the action listener calls the private showNextBillboard.
     */
    public static void advanceBillboard(final InstallProgressActionPanel installProgressActionPanel) {
        installProgressActionPanel.showNextBillboard();
    }

    /**
     * Static entry point through which the end listener calls the private removeListeners.
     */
    public static void detachListenersOf(final InstallProgressActionPanel installProgressActionPanel) {
        installProgressActionPanel.removeListeners();
    }
}
