/*
 * Shows a message and a status line while one installer Action runs on a background thread, then
 * moves the installer on to the next panel. startInstallation finds the enclosing InstallerFrame,
 * disables navigation and starts the worker thread. If no action was set, it posts a next event at
 * once instead. When the action gives a positive time estimate and is not an indeterminate
 * CustomAction, a listener is attached to it. That listener turns the action's start, progress and
 * end events into progress bar, title, message and status updates. The public static helpers let
 * the anonymous listener and thread reach the panel's private state.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.actions.CustomAction;
import com.zerog.ia.installer.events.EndEvent;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import unnamed.ComponentFactory;
import unnamed.Frames;
import unnamed.DebugLog;
import unnamed.InstallerFrame;
import unnamed.LocalizedStrings;
import unnamed.ProgressEvent;
import unnamed.InstallEventAdapter;
import unnamed.StartEvent;
import unnamed.TextLabel;
import unnamed.UIFonts;
import unnamed.TextDisplay;

public class GenericInstallPanel extends ZGInstallPanelProxy
{

   /**
    * Raw localized text; createComponents and buildPanel pass it through variable substitution
    * before it is displayed.
    */
   private String message;
   /**
    * Must be set through setAction before startInstallation; the worker thread sets it back to
    * null only after installSelf returns without throwing.
    */
   private Action action;
   /**
    * Null until startInstallation finds the enclosing frame, which is why the navigation and
    * progress helpers check it before use.
    */
   private InstallerFrame installFrame;
   private TextDisplay messageArea;
   private TextLabel statusLabel;
   /**
    * Non-null only between attachProgressListener and detachProgressListener.
    */
   private InstallEventAdapter progressListener;

   public GenericInstallPanel()
   {
      super(null);
      message = LocalizedStrings.getString("GenericInstallPanel.message");
      action = null;
      installFrame = null;
      progressListener = null;
      // Components must exist before layoutComponents adds them to contentPanel.
      createComponents();
      layoutComponents();
   }

   public void startInstallation()
   {
      // The panel must already sit inside an InstallerFrame; a null result here fails on the very
      // next call.
      installFrame = (InstallerFrame) Frames.findFrame(contentPanel);
      setNavigationEnabled(false);
      installFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      if(action != null)
         runActionInThread();
      else
      {
         System.err.println("GenericInstallPanel: Action to run was null");
         // With no action there is nothing to wait for, so an ACTION_PERFORMED event sourced from
         // the Next button is posted to the AWT event queue to advance past this panel.
         ActionEvent actionevent = new ActionEvent(installFrame.getNavigationPanel().getNextButton(), ActionEvent.ACTION_PERFORMED, "GenericInstallPanel: next");
         Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(actionevent);
      }
   }

   private void setNavigationEnabled(boolean flag)
   {
      installFrame.getNavigationPanel().getPreviousButton().setEnabled(flag);
      installFrame.getNavigationPanel().getNextButton().setEnabled(flag);
      installFrame.getNavigationPanel().getCancelButton().setEnabled(flag);
      installFrame.getNavigationPanel().getHelpButton().setEnabled(flag);
   }

   /**
    * On a normal tracked run this is called twice, once in the worker's try block and again in its
    * finally block; the second call does nothing because progressListener is already null.
    */
   private void detachProgressListener()
   {
      try
      {
         if(progressListener != null)
         {
            action.removeListener(progressListener);
            progressListener = null;
         }
      }
      catch(ListenerUnknownException listenerunknownexception)
      {
         listenerunknownexception.printStackTrace();
      }
   }

   private void attachProgressListener()
   {
      try
      {
         progressListener = new InstallEventAdapter() {

            // Running sum of every progress amount reported; amounts 0.25 and then 0.5 give 0.75,
            // and the bar shows 75.
            public float fractionDone;
            private final GenericInstallPanel panel;

            public void handleStart(unnamed.PieceEvent startevent)
            {
               GenericInstallPanel.setProgress(panel, 0);
               GenericInstallPanel.setStatusText(panel, "");
               GenericInstallPanel.disableNavigation(panel);
            }

            public void handleProgress(ProgressEvent progressevent)
            {
               if(GenericInstallPanel.getAction(panel) != null)
               {
                  fractionDone += progressevent.getAmount();
                  // Going past 1.0 is only logged; the value is still passed on, so 1.2 sets the
                  // bar to 120.
                  if(fractionDone > 1.0F)
                     DebugLog.log((new StringBuffer("Action Reporting Greater than 100% done: ")).append(fractionDone).toString());
                  GenericInstallPanel.setProgress(panel, (int)(fractionDone * 100F));
                  String s = progressevent.getTitle();
                  // Title, message and status are each applied only when the event carries them,
                  // so a null field leaves the current text alone.
                  if(s != null)
                     GenericInstallPanel.getInstallFrame(panel).setPanelTitle(s);
                  String s1 = progressevent.getMessage();
                  if(s1 != null)
                     GenericInstallPanel.setMessageText(panel, s1);
                  String s2 = progressevent.getStatus();
                  if(s2 != null)
                     GenericInstallPanel.setStatusText(panel, s2);
               }
            }

            public void handleEnd(EndEvent endevent)
            {
               GenericInstallPanel.setProgress(panel, 100);
               GenericInstallPanel.setStatusText(panel, "");
               // The bar is forced to 100 and the buttons hidden whatever fractionDone had
               // reached.
               GenericInstallPanel.hideNavigation(panel);
               fractionDone = 1.0F;
            }

            
            {
               // Instance initializer binds the listener to the enclosing panel and starts the sum
               // at zero.
               panel = GenericInstallPanel.this;
               fractionDone = 0.0F;
            }
         };
         action.addListener(progressListener);
      }
      catch(ListenerUnknownException listenerunknownexception)
      {
         listenerunknownexception.printStackTrace();
      }
   }

   private void runActionInThread()
   {
      (new Thread() {

         private final GenericInstallPanel panel;

         public void run()
         {
            // Built up front so the catch block has a status to add the error to if installSelf
            // throws before returning its own.
            IAStatus iastatus = new IAStatus(GenericInstallPanel.getAction(panel), 95);
            try
            {
               boolean indeterminate = false;
               if(GenericInstallPanel.getAction(panel) instanceof CustomAction)
                  indeterminate = ((CustomAction)GenericInstallPanel.getAction(panel)).getShowIndeterminateDialog();
               // Events are wired up only when the action reports a positive time estimate and is
               // not a CustomAction asking for an indeterminate dialog; otherwise installSelf runs
               // with no listener and no StartEvent or EndEvent is sent.
               boolean trackProgress = GenericInstallPanel.getAction(panel).getEstimatedTimeToInstallSelf() > 0L && !indeterminate;
               if(trackProgress)
               {
                  // Attaching before the StartEvent is processed lets the new listener's
                  // handleStart reset the bar and status.
                  GenericInstallPanel.startProgressTracking(panel);
                  GenericInstallPanel.getAction(panel).processEvent(new StartEvent(this));
               }
               // Replaces the placeholder status with the one installSelf returns.
               iastatus = GenericInstallPanel.getAction(panel).installSelf();
               if(trackProgress)
               {
                  GenericInstallPanel.getAction(panel).processEvent(new EndEvent(this));
                  GenericInstallPanel.stopProgressTracking(panel);
               }
               GenericInstallPanel.setAction(panel, null);
            }
            catch(Throwable throwable)
            {
               // Any Throwable, errors included, becomes an error entry on the status instead of
               // ending the thread; a report level of -3 is raised to -2.
               iastatus.addError(throwable.toString(), 97);
               if(iastatus.getReportLevel() == -3)
                  iastatus.setReportLevel(-2);
               System.err.println((new StringBuffer("Exception running install action:\n    ")).append(throwable).toString());
               if(DebugLog.isEnabled())
                  throwable.printStackTrace();
            }
            finally
            {
               // Detaches again in case the failure came after attaching; it does nothing when the
               // listener was already removed.
               GenericInstallPanel.stopProgressTracking(panel);
               IAStatusLog.getInstance().addStatus(iastatus);
               // move on to the next panel whether the action succeeded or not
               ActionEvent actionevent = new ActionEvent(AAMgr.nextButton, ActionEvent.ACTION_PERFORMED, "GenericInstallPanel: next");
               Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(actionevent);
            }
         }


            
            {
               // Binds the thread to the enclosing panel before start is called.
               panel = GenericInstallPanel.this;
            }
      }
).start();
   }

   public void setAction(Action action1)
   {
      action = action1;
   }

   /**
    * Reloads and re-substitutes the message each time the panel is built, so variable values set
    * since construction are shown; always returns true.
    */
   public boolean buildPanel(CustomCodePanelProxy customcodepanelproxy)
   {
      message = LocalizedStrings.getString("GenericInstallPanel.message");
      messageArea.setText(VariableFacade.getInstance().substitute(message));
      return true;
   }

   private void createComponents()
   {
      messageArea = new TextDisplay(VariableFacade.getInstance().substitute(message), 1, 4);
      messageArea.setFont(UIFonts.messageFont);
      statusLabel = ComponentFactory.createLabel("   ");
      statusLabel.setFont(UIFonts.statusFont);
   }

   private void layoutComponents()
   {
      // The message area fills cell (0,0) in both directions and takes spare space through its 1.0
      // weights; the status label below gets no vertical weight and is anchored bottom-left.
      contentPanel.addComponent(messageArea, 0, 0, 1, 1, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), GridBagConstraints.CENTER, 1.0D, 1.0D);
      contentPanel.setBackground(Color.white);
      contentPanel.addComponent(statusLabel, 0, 1, 0, 0, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.SOUTHWEST, 1.0D, 0.0D);
   }

   /**
    * While this panel is shown, neither going back nor cancelling is offered.
    */
   public boolean isBackEnabled()
   {
      return false;
   }

   public boolean isCancelEnabled()
   {
      return false;
   }

   public String getTitleProxy()
   {
      return LocalizedStrings.getString("GenericInstallPanel.title");
   }

   /**
    * Called from handleStart: disables the navigation buttons and shows the progress bar.
    */
   private void disableNavigationButtons()
   {
      if(installFrame != null)
      {
         installFrame.getNavigationPanel().disableButtons();
         installFrame.getNavigationPanel().showProgressBar();
      }
   }

   private void hideNavigationButtons()
   {
      if(installFrame != null)
         installFrame.getNavigationPanel().hideButtons();
   }

   private void setProgressValue(int i)
   {
      if(installFrame != null)
         installFrame.getNavigationPanel().getProgressBar().setValue(i);
   }

   /**
    * Empty text becomes three spaces, the same placeholder createComponents starts with; a null
    * argument would throw, and handleProgress passes only non-null text.
    */
   private void setStatusText(String s)
   {
      if(s.length() == 0)
         s = "   ";
      statusLabel.setText(s);
   }

   private void setMessageText(String s)
   {
      messageArea.setText(s);
   }

   /**
    * These static forwarders let the anonymous listener and thread, which hold the panel in a
    * field, reach its private members.
    */
   public static void setProgress(GenericInstallPanel genericinstallpanel, int i)
   {
      genericinstallpanel.setProgressValue(i);
   }

   public static void setStatusText(GenericInstallPanel genericinstallpanel, String s)
   {
      genericinstallpanel.setStatusText(s);
   }

   public static void disableNavigation( GenericInstallPanel genericinstallpanel )
   {
      genericinstallpanel.disableNavigationButtons();
   }

   public static Action getAction( GenericInstallPanel genericinstallpanel )
   {
      return genericinstallpanel.action;
   }

   public static InstallerFrame getInstallFrame( GenericInstallPanel genericinstallpanel )
   {
      return genericinstallpanel.installFrame;
   }

   public static void setMessageText( GenericInstallPanel genericinstallpanel, String s )
   {
      genericinstallpanel.setMessageText(s);
   }

   public static void hideNavigation( GenericInstallPanel genericinstallpanel )
   {
      genericinstallpanel.hideNavigationButtons();
   }

   public static void startProgressTracking( GenericInstallPanel genericinstallpanel )
   {
      genericinstallpanel.attachProgressListener();
   }

   public static void stopProgressTracking( GenericInstallPanel genericinstallpanel )
   {
      genericinstallpanel.detachProgressListener();
   }

   public static Action setAction( GenericInstallPanel genericinstallpanel, Action action1 )
   {
      // Returns the value just assigned, as an assignment expression does.
      return genericinstallpanel.action = action1;
   }
}
