/*
 * Drives a progress panel where the subclass supplies the main component, the message keys and
 * hook methods, and this class owns the status row, the shared progress bar and the worker thread.
 * The constructor builds and lays out the components and hooks the navigation Cancel button.
 * buildPanel creates the worker once, and startPanel starts it. Cancel suspends the worker and
 * opens an exit dialog; the answer either resumes the worker or calls cancelInstall, which resumes
 * a suspended worker with cancelled set or exits directly when no worker is alive. advance and
 * finish move the bar toward 100.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.ProgressPanelAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import unnamed.BidiSupport;
import unnamed.ComponentFactory;
import unnamed.DialogFactory;
import unnamed.LaunchOptions;
import unnamed.InstallerFrame;
import unnamed.LocalizedStrings;
import unnamed.NavigationBar;
import unnamed.ProgressBarFactory;
import unnamed.UIComponent;
import unnamed.UIFonts;
import unnamed.TextLabel;
import unnamed.UIProgressBar;

public abstract class ProgressActionPanel extends ZGInstallPanelProxy {
  /**
   * Read by getTitleProxy: when false, panels at design time report no title.
   */
  public static boolean designTimeTitle = true;
  private Thread worker;
  /**
   * Stops showExitDialog from opening a second dialog while one is open; cleared once the dialog
   * reports a button press.
   */
  private boolean dialogShown;
  private boolean cancelled;
  private boolean workerCreated;
  private boolean exitOnCancel;
  private ZGGridBagContainer container;
  private float progress;
  private TextLabel messageLabel;
  private TextLabel statusLabel;
  private String statusText;
  private UIProgressBar progressBar;
  private boolean finished;
  private boolean exited;
  private boolean workerStarted;
  private boolean resumed;
  private boolean suspended;
  /**
   * Counts the calls to advance made after the computed percent passed 89.
   */
  private int ticks;
  private iStandardDialog dialog;
  private InstallerFrame frame;
  /**
   * Last panel constructed; it is set as the final constructor step, so it stays null until a
   * construction completes.
   */
  private static ProgressActionPanel instance = null;
  private ActionListener buttonListener;

  public static ProgressActionPanel getInstance() {
    return instance;
  }
  /**
   * The frame must be set first, because initComponents and addListeners read it through getFrame.
   */
  public ProgressActionPanel(InstallPanelAction installPanelAction, InstallerFrame frame) {
    super(installPanelAction);
    // Not changed elsewhere in this class, so exitInstaller always calls exit.
    this.exitOnCancel = true;
    initFrame(frame);
    initComponents();
    layoutComponents();
    addListeners();
    instance = this;
  }
  private void initFrame(InstallerFrame parentFrame) {
    if (parentFrame == null) {
      this.frame = AAMgr.getInstance().getAAFrame();
    } else {
      this.frame = parentFrame;
    }
  }
  /**
   * statusText is still null here, since nothing has set it yet. setupPanel runs from the
   * constructor, before subclass field initializers, so subclass fields it reads still hold their
   * defaults.
   */
  private void initComponents() {
    BidiUtil instance = BidiSupport.getInstance();
    String key = LocalizedStrings.getString(this.getLabelKey());
    this.container = new ZGGridBagContainer();
    // Right-to-left orientation uses aligned labels (alignment 4) with text passed through
    // orientText; left-to-right uses plain labels.
    if (!instance.getOrientation().isLeftToRight()) {
      this.messageLabel = ComponentFactory.createAlignedLabel(instance.orientText(key), 4);
      this.statusLabel = ComponentFactory.createAlignedLabel(instance.orientText(this.statusText), 4);
    } else {
      this.messageLabel = ComponentFactory.createLabel(key);
      this.statusLabel = ComponentFactory.createLabel(this.statusText);
    }
    this.messageLabel.setFont(UIFonts.LABEL);
    this.statusLabel.setFont(UIFonts.LABEL);
    // At design time a standalone bar shows a sample value of 25; at run time the panel drives the
    // navigation panel's bar, so reset and advance move that shared bar.
    if (Beans.isDesignTime()) {
      this.progressBar = ProgressBarFactory.createProgressBar(1);
      this.progressBar.setValue(25);
    }
    else {
      this.progressBar = this.getFrame().getNavigationPanel().getProgressBar();
    }
    this.setupPanel();
  }
  public abstract String getLabelKey();
  public abstract void setupPanel();
  private void layoutComponents() {
    // Top inset is 5 only in UI mode 1 with install progress image option 0, otherwise 0.
    final int top = (LaunchOptions.getUiMode() == 1 && this.panelAction.getInstaller().getInstallProgressImageOption() == 0) ? 5 : 0;
    final int bottom = -1;
    final ZGGridBagContainer container = this.container;
    container.addComponent(this.messageLabel, 0, 0, 1, 1, 2, new Insets(0, 0, bottom, 5), 17, 0.0, 0.0);
    container.addComponent(this.statusLabel, 1, 0, 1, 1, 2, new Insets(0, 0, bottom, 0), 17, 1.0, 0.0);
    BidiSupport.getInstance().applyComponentOrientation(this.container);
    final ZGGridBagContainer content = this.contentPanel;
    content.addComponent(this.getMainComponent(), 0, 0, 0, 1, 1, new Insets(top, 0, 0, 0), 10, 1.0, 1.0);
    // In UI mode 2 the status row is added here; in UI mode 1 startPanel adds it instead.
    if (LaunchOptions.getUiMode() == 2) {
      content.addComponent(this.container, 0, 1, 0, 0, 2, new Insets(0, 0, 0, 0), 16, 1.0, 0.0);
    }
    // Leaves progress at 0.05 after construction, not 0, until reset is called.
    this.progress += 0.05;
  }
  public abstract Component getMainComponent();
  private void addListeners() {
    if (!Beans.isDesignTime()) {
      // The listener is kept in buttonListener so that finish can detach it.
      this.getFrame().getNavigationPanel().getCancelButton().addActionListener(this.buttonListener = new ActionListener() {
                private final ProgressActionPanel panel = ProgressActionPanel.this;

                public void actionPerformed(final ActionEvent actionEvent) {
                    ProgressActionPanel.dispatchButtonAction(this.panel, actionEvent);
                }
            });
    }
  }
  private synchronized void onButtonPressed(final ActionEvent actionEvent) {
    this.showExitDialog();
  }
  public boolean isCancelled() {
    return this.cancelled;
  }
  /**
   * Creates the worker at most once, however often the panel is built, and never at design time;
   * always reports success.
   */
  public boolean buildPanel(final CustomCodePanelProxy customCodePanelProxy) {
    if (!this.workerCreated && !Beans.isDesignTime()) {
      this.workerCreated = true;
      this.createWorker();
    }
    return true;
  }
  public float getProgress() {
    return this.progress;
  }
  public String getTitleProxy() {
    return (Beans.isDesignTime() && !ProgressActionPanel.designTimeTitle) ? null : this.panelAction.getTitle();
  }
  /**
   * Suspends the worker before the dialog shows, so work pauses while the user decides; the dialog
   * is built on first use and reused.
   */
  public void showExitDialog() {
    if (this.dialogShown) {
      return;
    }
    this.dialogShown = true;
    this.suspendWorker();
    if (this.dialog == null) {
      this.setDialog(this.createDialog(this.getFrame()));
    }
    this.dialog.setVisible(true);
  }
  public void setDialog(final iStandardDialog dialog) {
    this.dialog = dialog;
    this.dialog.addActionListener(new ActionListener() {
            private final ProgressActionPanel panel;
            {
                panel = ProgressActionPanel.this;
            }

            public void actionPerformed(final ActionEvent e) {
                ProgressActionPanel.dispatchDialogAction(panel, e);
            }
        });
  }
  /**
   * Title, label and narrative come from the uninstall or install keys according to
   * LaunchOptions.isUninstall. A null parentFrame fails the instanceof test and then throws
   * NullPointerException while the message is built.
   */
  public iStandardDialog createDialog(final InstallerFrame parentFrame) {
    if (!(parentFrame instanceof Frame)) {
      throw new IllegalArgumentException("The parentFrame parameter must be an instance of Frame, but it is: " + parentFrame.getClass().getName());
    }
    final iStandardDialog exitDialog = DialogFactory.createStandardDialog((Frame)parentFrame, LaunchOptions.isUninstall() ? LocalizedStrings.getString("ExitDialog.uninstall.title") : LocalizedStrings.getString("ExitDialog.install.title"), LaunchOptions.isUninstall() ? LocalizedStrings.getString("ExitDialog.uninstall.label") : LocalizedStrings.getString("ExitDialog.install.label"), LaunchOptions.isUninstall() ? VariableManager.getInstance().substitute(LocalizedStrings.getString("ExitDialog.uninstall.narrative")) : VariableManager.getInstance().substitute(LocalizedStrings.getString("ExitDialog.install.narrative")));
    exitDialog.setDefaultButtonLabel(LocalizedStrings.getString("ExitDialog.ok"));
    exitDialog.setCancelButtonLabel(LocalizedStrings.getString("ExitDialog.cancel"));
    exitDialog.setCancelButtonVisible(true);
    return exitDialog;
  }
  /**
   * Clears dialogShown first so Cancel can reopen the dialog later; only the dialog's cancel
   * button cancels, and any other button resumes the worker.
   */
  private void handleDialogResult(final ActionEvent actionEvent) {
    this.dialogShown = false;
    if (this.dialog.getLastButtonPressed() == iStandardDialog.CANCEL_BUTTON) {
      this.cancelInstall();
    }
    else {
      this.resumeWorker();
    }
  }
  /**
   * With a live worker, a suspended one is resumed so it runs on with cancelled set, and the
   * installer is not exited here; with no live worker it exits at once. finished is set in both
   * cases.
   */
  public void cancelInstall() {
    this.showCancelMessage();
    this.getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    IAStatusLog.getInstance().setInstallWasCancelled(true);
    this.cancelled = true;
    if (this.isWorking()) {
      if (this.isSuspended()) {
        this.resumeWorker();
      }
    }
    else {
      this.exitInstaller();
    }
    this.finished = true;
  }
  /**
   * Replaces the status row with a single cancel message in the message label's font; invalidate,
   * validate and repaint make the change show at once.
   */
  private void showCancelMessage() {
    final UIComponent cancelLabel = ComponentFactory.createLabel(LocalizedStrings.getString(this.getCancelMessageKey()));
    cancelLabel.setFont(this.messageLabel.getFont());
    this.container.removeAll();
    this.container.addComponent((Component)cancelLabel, 0, 0, 0, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0, 0.0);
    this.container.invalidate();
    this.container.validate();
    this.container.repaint();
  }
  public abstract String getCancelMessageKey();
  /**
   * prepareExit runs before the exit call; exited is set only if exit returns.
   */
  public final void exitInstaller() {
    this.prepareExit();
    if (this.exitOnCancel) {
      this.getAction().getInstaller().exit(1000);
    }
    this.exited = true;
  }
  public abstract void prepareExit();
  /**
   * The worker starts last, after the hook, repaint and yield, and only if buildPanel created one.
   */
  public void startPanel() {
    this.progressBar.setValue(3);
    // UI mode 1 adds the status row below the main component here, with validation before and
    // after.
    if (LaunchOptions.getUiMode() == 1) {
      this.contentPanel.validate();
      final ZGGridBagContainer content = this.contentPanel;
      final ZGGridBagContainer container = this.container;
      final Insets insets = new Insets(0, 0, 0, 0);
      content.addComponent(container, 0, 1, 0, 0, 2, insets, 16, 1.0, 0.0);
      this.contentPanel.validate();
    }
    this.beforeStart();
    this.contentPanel.repaint();
    this.progressBar.requestFocus();
    Thread.yield();
    if (!Beans.isDesignTime()) {
      this.startWorker();
    }
  }
  public abstract void beforeStart();
  public void setStatusText(final String statusText) {
    // A null text is ignored, and the previous status stays.
    if (statusText != null) {
      this.statusLabel.setText(this.statusText = statusText);
    }
  }
  /**
   * Also zeroes ticks, so the capped phase of advance starts over.
   */
  public void reset() {
    this.progress = 0.0f;
    this.ticks = 0;
    this.progressBar.setValue(0);
  }
  /**
   * Maps progress 0..1 onto 0..90 percent; for example, progress 0.5 gives 45. The bar only moves
   * up, so a smaller value never lowers it.
   */
  public void advance(final float amount) {
    this.progress += amount;
    int percent = (int)(this.progress * 90.0f);
    // once past 89 the bar is held at 98 until finish()
    if (percent > 89) {
      ++this.ticks;
      // Example: percent 90 on the first tick gives 90 + 91 = 181, which is capped at 98.
      final int raised = percent + (90 + this.ticks);
      percent = ((raised < 98) ? raised : 98);
    }
    if (percent > this.progressBar.getValue()) {
      this.progressBar.setValue(percent);
    }
  }
  /**
   * Sets 100 and pauses 250 ms, ignoring interruption, then detaches the Cancel listener so later
   * clicks no longer open the exit dialog.
   */
  public void finish() {
    final NavigationBar navigationBar = this.getFrame().getNavigationPanel();
    this.progressBar.setValue(100);
    try {
      Thread.sleep(250L);
    }
    catch (Exception ex) {}
    Thread.currentThread();
    Thread.yield();
    navigationBar.getCancelButton().removeActionListener(this.buttonListener);
  }
  public InstallerFrame getFrame() {
    return this.frame;
  }
  /**
   * Only a ProgressPanelAction supplies a worker; otherwise worker is null, and start, suspend and
   * resume do nothing.
   */
  public void createWorker() {
    if (this.panelAction instanceof ProgressPanelAction) {
      this.worker = ((ProgressPanelAction)this.panelAction).createWorkerThread();
    }
    else {
      this.worker = null;
    }
  }
  public void startWorker() {
    if (this.worker != null) {
      this.worker.start();
      this.workerStarted = true;
    }
  }
  /**
   * False both before the worker starts and after it ends.
   */
  public boolean isWorking() {
    return this.worker != null && this.worker.isAlive();
  }
  /**
   * Returns the suspended flag, which stays true from an earlier suspension even when the worker
   * is no longer alive.
   */
  public boolean suspendWorker() {
    if (this.isWorking()) {
      this.worker.suspend();
      this.suspended = true;
    }
    return this.suspended;
  }
  /**
   * Set by suspendWorker and not cleared by resumeWorker.
   */
  public boolean isSuspended() {
    return this.suspended;
  }
  /**
   * Returns whether the worker was alive, not whether it was suspended.
   */
  public boolean resumeWorker() {
    final boolean working = this.isWorking();
    if (working) {
      this.worker.resume();
      this.resumed = true;
    }
    return working;
  }

    /**
     * Static bridges that the anonymous listeners use to reach the private handlers.
     */
    public static void dispatchButtonAction(final ProgressActionPanel progressActionPanel, final ActionEvent e) {
        progressActionPanel.onButtonPressed(e);
    }

    public static void dispatchDialogAction(final ProgressActionPanel progressActionPanel, final ActionEvent actionEvent) {
        progressActionPanel.handleDialogResult(actionEvent);
    }
}
