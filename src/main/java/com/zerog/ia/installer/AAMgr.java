/*
 * Drives the GUI run of an installer or uninstaller in one frame. start builds the step sequence
 * (the pre-install actions, one progress action, then the post-install actions) and, on the Swing
 * thread, makes the frame, labels the steps and runs the first one. runPiece shows each step and
 * passes console actions and steps whose rules fail; Next goes through nextPressed to runNext. On
 * the progress step Next stays ignored until installFinished marks the install done, and from then
 * on findPreviousPanel never reaches back before it. The stopped flag, set by finish, stop or a
 * confirmed cancel, makes runPiece, Next and Cancel do nothing.
 */
package com.zerog.ia.installer;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.InstallProgressAction;
import com.zerog.ia.installer.actions.ProgressPanelAction;
import com.zerog.ia.installer.actions.UninstallProgressAction;
import com.zerog.ia.installer.installpanels.ProgressActionPanel;
import com.zerog.ia.installer.util.GenericInstallPanel;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ui.gui.iStandardDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

import unnamed.DebugLog;
import unnamed.DialogFactory;
import unnamed.InstallerFrame;
import unnamed.LaunchOptions;
import unnamed.LocalizedStrings;
import unnamed.NavigationBar;
import unnamed.SplashWindow;

/**
 * Runs the GUI install in the installer frame: the pre-install steps, the install with its progress panel, the
 * post-install steps, with Previous, Next, Cancel and Done. A step that is not a panel runs in GenericInstallPanel;
 * console steps are passed.
 */
public class AAMgr extends AAMgrBase
{
    /** The frame's Next button; a step's thread presses it by posting an action event with it as the source. */
    public static Object nextButton;
    /**
     * Indexed by the install log's exit value to name $INSTALL_SUCCESS$: 0 gives SUCCESS and 3
     * gives FATAL_ERROR.
     */
    private static final String[] SUCCESS_NAMES = {"SUCCESS", "WARNING", "NONFATAL_ERROR", "FATAL_ERROR"};
    private static AAMgr instance;
    private Installer installer;
    private InstallerFrame frame;
    private ProgressPanelAction progressAction;
    /**
     * One instance hosts every non-panel action step, and setAction points it at the step being
     * run.
     */
    private GenericInstallPanel genericPanel;
    /**
     * The panel now in the frame. nextPressed asks it okToContinue unless it is genericPanel, and
     * cancelPressed checks whether it is a progress panel.
     */
    private ZGInstallPanelProxy currentPanel;
    /**
     * For each position in currentActions, the index of its step label as an Integer;
     * makeStepLabels rebuilds it together with the labels, so the two stay parallel.
     */
    private Vector stepLabelIndexes = new Vector();
    /**
     * Set on the Swing thread once the install has ended. It lets Next leave the progress step and
     * closes the steps before the install to findPreviousPanel.
     */
    private boolean installDone;
    /**
     * Once true it is never reset, so no further step runs and Next and Cancel are ignored.
     */
    private boolean stopped;

    public static synchronized AAMgr getInstance()
    {
        if (instance == null) {
            instance = new AAMgr();
        }
        return instance;
    }

    public void setInstaller(Installer installer)
    {
        this.installer = installer;
    }

    public Installer getInstaller()
    {
        return installer;
    }

    /** The installer frame, made on first use. */
    public synchronized InstallerFrame getAAFrame()
    {
        if (frame == null) {
            createFrame();
        }
        return frame;
    }

    private void createFrame()
    {
        // The title is the uninstaller's or the installer's, depending on the launch, with
        // variables substituted. Closing the window is handled as Cancel, so it asks for
        // confirmation too.
        frame = new InstallerFrame(VariableFacade.getInstance().substitute(LaunchOptions.isUninstall()
                ? installer.getInstallFrameConfigurator().getUninstallerTitle() : installer.getInstallerInfoData().getInstallerTitle()));
        NavigationBar navigation = frame.getNavigationPanel();
        nextButton = navigation.getNextButton();
        navigation.getNextButton().addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                nextPressed();
            }
        });
        navigation.getPreviousButton().addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                goBack();
            }
        });
        navigation.getCancelButton().addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                cancelPressed();
            }
        });
        frame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent event)
            {
                cancelPressed();
            }
        });
    }

    /** Puts the steps in order, hides the splash and shows the first step. */
    public void start(final SplashWindow splash)
    {
        if (LaunchOptions.isUninstall())
        {
            // Only the uninstall progress step is given a localized title here.
            progressAction = new UninstallProgressAction();
            progressAction.setTitle(LocalizedStrings.get("UninstallProgressAction.title"));
        }
        else {
            progressAction = new InstallProgressAction();
        }
        progressAction.setInstaller(installer);
        currentActions = new Vector();
        // A missing list counts as empty, so the sequence always holds at least the progress step.
        preActions = installer.getPreInstallActions() == null ? new Vector() : installer.getPreInstallActions();
        postActions = installer.getPostInstallActions() == null ? new Vector() : installer.getPostInstallActions();
        // currentActions is a fresh Vector, so insertStepAfter and removeStep change this sequence
        // and not the installer's own lists.
        currentActions.addAll(preActions);
        currentActions.addElement(progressAction);
        currentActions.addAll(postActions);
        // A step without an installer is bound to this one; a step already bound keeps its own.
        for (int i = 0; i < currentActions.size(); i++)
        {
            InstallPiece piece = (InstallPiece)currentActions.elementAt(i);
            if (piece.getInstaller() == null) {
                piece.setInstaller(installer);
            }
        }
        // The frame, the labels and the first step are made on the Swing event thread, and start
        // itself returns at once.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                getAAFrame();
                genericPanel = new GenericInstallPanel();
                frame.setStepLabels(makeStepLabels());
                frame.setVisible(true);
                if (splash != null)
                {
                    splash.setVisible(false);
                    splash.dispose();
                }
                // Element 0 always exists, because the progress step is always in the sequence.
                runPiece((InstallPiece)currentActions.elementAt(0));
            }
        });
    }

    /** One label per panel step, a step with the same title as the one before sharing its label. */
    private Vector makeStepLabels()
    {
        Vector labels = new Vector();
        stepLabelIndexes = new Vector();
        for (int i = 0; i < currentActions.size(); i++)
        {
            Object piece = currentActions.elementAt(i);
            if (piece instanceof InstallPanelAction)
            {
                String title = ((InstallPanelAction)piece).getTitle();
                // A title is compared only with the label just before it. For titles A, A, a
                // non-panel step, then B, the labels are A, B and the indexes are 0, 0, 0, 1.
                // Titles A, B, A give three labels.
                if (labels.isEmpty() || !labels.lastElement().equals(title)) {
                    labels.addElement(title);
                }
            }
            // A non-panel step takes the label of the panel before it. Math.max keeps the index at
            // 0 while there is no label yet.
            stepLabelIndexes.addElement(new Integer(Math.max(labels.size() - 1, 0)));
        }
        return labels;
    }

    /** Shows the step: a panel action in its panel, another action in GenericInstallPanel; a step whose rules fail is passed. */
    public void runPiece(InstallPiece piece)
    {
        if (stopped) {
            return;
        }
        currentPiece = piece;
        // Console actions have no place in the GUI run and are passed to runNext, as is any step
        // whose own rules fail.
        if (piece instanceof InstallConsoleAction || !piece.checkRulesSelf(null))
        {
            runNext();
            return;
        }
        if (piece instanceof InstallPanelAction)
        {
            ZGInstallPanelProxy panel = ((InstallPanelAction)piece).getActionPanel();
            if (panel != null) {
                prepareNavigation(panel);
            }
            // A panel action with no panel, or whose panel reports nothing to show, is passed
            // without being shown.
            if (panel == null || !panel.buildPanel(new CustomCodePanelProxy(panel)))
            {
                DebugLog.logInfo("No panel to show for " + piece.getClass().getName());
                runNext();
                return;
            }
            showPanel(panel);
            // A progress panel starts its work here; Next then stays ignored on this step until
            // installFinished sets installDone.
            if (panel instanceof ProgressActionPanel) {
                startProgress((ProgressActionPanel)panel);
            }
        }
        else if (piece instanceof Action)
        {
            // genericPanel is shared by every non-panel action, so it is pointed at this action
            // before it is built and shown.
            genericPanel.setAction((Action)piece);
            prepareNavigation(genericPanel);
            genericPanel.buildPanel(new CustomCodePanelProxy(genericPanel));
            showPanel(genericPanel);
            // startInstallation runs in a later Swing event, after showPanel has put the panel in
            // the frame.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    genericPanel.startInstallation();
                }
            });
        }
        else
        {
            runNext();
        }
    }

    /** Puts a step in the sequence right after the piece (once), as "some features" does with the features panel. */
    public void insertStepAfter(InstallPiece piece, InstallPiece step)
    {
        // A step already in the sequence is not added again, so repeated calls leave one copy.
        if (currentActions.contains(step)) {
            return;
        }
        // indexOf gives -1 for a piece that is not in the sequence, which puts the step first.
        currentActions.insertElementAt(step, currentActions.indexOf(piece) + 1);
        refreshStepLabels();
    }

    public void removeStep(InstallPiece step)
    {
        if (currentActions.removeElement(step)) {
            refreshStepLabels();
        }
    }

    private void refreshStepLabels()
    {
        frame.setStepLabels(makeStepLabels());
        // Marks the current step again at its possibly shifted position. This expects the frame to
        // exist and currentPiece to be in the sequence.
        frame.setCurrentStep(((Integer)stepLabelIndexes.elementAt(currentActions.indexOf(currentPiece))).intValue());
    }

    /** Sets the buttons for the step before its panel is built, so that the panel may change them. */
    private void prepareNavigation(ZGInstallPanelProxy panel)
    {
        NavigationBar navigation = getAAFrame().getNavigationPanel();
        // The last step of the sequence shows Done instead of Next and has no Cancel.
        boolean last = currentActions.indexOf(currentPiece) == currentActions.size() - 1;
        navigation.showButtons();
        navigation.hideProgressBar();
        navigation.setButtonText(navigation.getNextButton(), LocalizedStrings.get(last ? "InstallerFrame.done" : "InstallerFrame.next"));
        navigation.getNextButton().setEnabled(true);
        // Previous is offered only when the panel allows it and an earlier panel step passes its
        // rules.
        navigation.getPreviousButton().setEnabled(panel.isBackEnabled() && findPreviousPanel(currentPiece) != null);
        navigation.getCancelButton().setEnabled(panel.isCancelEnabled() && !last);
        navigation.getHelpButton().setEnabled(true);
    }

    private void showPanel(ZGInstallPanelProxy panel)
    {
        currentPanel = panel;
        frame.setPanel(panel.getContentPanel());
        frame.setPanelTitle(panel.getTitleProxy());
        frame.setCurrentStep(((Integer)stepLabelIndexes.elementAt(currentActions.indexOf(currentPiece))).intValue());
        frame.getAccessibleContext().setAccessibleDescription(panel.getAccessibleDescriptionProxy());
    }

    private void startProgress(final ProgressActionPanel panel)
    {
        NavigationBar navigation = frame.getNavigationPanel();
        // Previous and Next stay off while the work runs, and startPanel is queued behind the
        // showing of the panel.
        navigation.getPreviousButton().setEnabled(false);
        navigation.getNextButton().setEnabled(false);
        navigation.showProgressBar();
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                panel.startPanel();
            }
        });
    }

    private void nextPressed()
    {
        if (stopped || currentPiece == null) {
            return;
        }
        // On the progress step Next does nothing until installFinished has set installDone.
        if (currentPiece == progressAction && !installDone) {
            return;
        }
        // genericPanel is never asked okToContinue; any other panel can keep itself up by
        // answering false.
        if (currentPanel != genericPanel && currentPanel != null && !currentPanel.okToContinue()) {
            return;
        }
        runNext();
    }

    /** The install has ended: $INSTALL_SUCCESS$ is set from the install log and the post-install steps follow. */
    public void installFinished()
    {
        // The variable is set at once on the calling thread, and an exit value of 1 gives WARNING.
        // installDone and the move on happen later on the Swing thread, so Next on the progress
        // step stays ignored until then.
        VariableFacade.getInstance().setVariable("INSTALL_SUCCESS", SUCCESS_NAMES[IAStatusLog.getInstance().getExitValue()]);
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                installDone = true;
                frame.getNavigationPanel().hideProgressBar();
                runNext();
            }
        });
    }

    /** The nearest panel step before the piece whose rules pass; steps before the install are closed once it has run. */
    private InstallPiece findPreviousPanel(InstallPiece piece)
    {
        // After the install the search stops just past the progress step. With the progress step
        // at 3, a search from step 5 looks at step 4 only.
        int stop = installDone ? currentActions.indexOf(progressAction) + 1 : 0;
        for (int i = currentActions.indexOf(piece) - 1; i >= stop; i--)
        {
            InstallPiece previous = (InstallPiece)currentActions.elementAt(i);
            // The progress step is never a target, and a panel whose rules now fail is skipped.
            if (previous instanceof InstallPanelAction && previous != progressAction && previous.checkRulesSelf(null)) {
                return previous;
            }
        }
        return null;
    }

    public boolean runUntilJump(InstallPiece piece)
    {
        InstallPiece previous = findPreviousPanel(piece);
        // With no earlier panel step that qualifies, nothing changes and false is returned;
        // otherwise that step is shown at once.
        if (previous == null) {
            return false;
        }
        runPiece(previous);
        return true;
    }

    /** The last step's Done: the frame closes and the installer exits with the install log's code. */
    public void finish()
    {
        stopped = true;
        if (frame != null) {
            // Unlike stop, this disposes the frame on the calling thread; it then passes 0 to
            // installer.exit.
            frame.dispose();
        }
        installer.exit(0);
    }

    private void cancelPressed()
    {
        // Cancel does nothing during the progress panel or while its button is off, and the
        // window's close box goes through the same check.
        if (stopped || currentPanel instanceof ProgressActionPanel || !frame.getNavigationPanel().getCancelButton().isEnabled()) {
            return;
        }
        String run = LaunchOptions.isUninstall() ? "ExitDialog.uninstall." : "ExitDialog.install.";
        iStandardDialog dialog = DialogFactory.createStandardDialog(frame, LocalizedStrings.get(run + "title"),
                LocalizedStrings.get(run + "label"), VariableFacade.getInstance().substitute(LocalizedStrings.get(run + "narrative")));
        dialog.setDefaultButtonLabel(LocalizedStrings.get("ExitDialog.ok"));
        dialog.setCancelButtonLabel(LocalizedStrings.get("ExitDialog.cancel"));
        dialog.setCancelButtonVisible(true);
        dialog.setVisible(true);
        // The run ends only when the last button pressed was the dialog's cancel button; any other
        // answer leaves the step as it was.
        if (dialog.getLastButtonPressed() == iStandardDialog.CANCEL_BUTTON)
        {
            // The cancel is recorded in the install log before the frame closes and the installer
            // exits with code 1000.
            IAStatusLog.getInstance().setInstallWasCancelled(true);
            stop();
            installer.exit(1000);
        }
    }

    /** Ends the run: no further step is shown and the frame closes. */
    public void stop()
    {
        stopped = true;
        // The frame is disposed on the Swing thread, so stop can be called from a step's own
        // thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (frame != null) {
                    frame.dispose();
                }
            }
        });
    }

    /** Lets the user move between steps, or not while a step is busy: Previous, Next and Cancel together. */
    public void setNavigationEnabled(boolean enabled)
    {
        // Does nothing before the frame exists, unlike setExitButtonEnabled, which makes the frame
        // through getAAFrame.
        if (frame == null) {
            return;
        }
        NavigationBar navigation = frame.getNavigationPanel();
        navigation.getPreviousButton().setEnabled(enabled);
        navigation.getNextButton().setEnabled(enabled);
        navigation.getCancelButton().setEnabled(enabled);
    }

    /** Offers or takes away the way out of the installer (Cancel) on the current step. */
    public void setExitButtonEnabled(boolean enabled)
    {
        getAAFrame().getNavigationPanel().getCancelButton().setEnabled(enabled);
    }
}
