/*
 * Builds the final installer panel. It shows an install or restart status message and, when a
 * restart is required or recommended and the user may choose, two toggle-grouped check boxes whose
 * choice is kept in $USER_REQUESTED_RESTART$. Message texts come from the action's getMessageFor,
 * keyed by the substituted $INSTALL_SUCCESS$ and $RESTART_NEEDED$ values. A set of predicates
 * decides which messages and options appear; buildPanel stacks them in successive grid rows, and
 * itemStateChanged rewrites the variable whenever either box changes.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.InstallFinishAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.VariableFacade;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import unnamed.BidiSupport;
import unnamed.CheckBoxComponent;
import unnamed.ComponentFactory;
import unnamed.LocalizedStrings;
import unnamed.Platform;
import unnamed.TextDisplay;
import unnamed.ZeroGButtonGroup;

public class InstallFinishPanel extends ZGInstallPanelProxy implements ItemListener {

    /**
     * Created only when canChooseRestart holds, and joined in one toggle group so that only one of
     * them can be selected.
     */
    private CheckBoxComponent restartYesRadio, restartNoRadio;
    private ZeroGButtonGroup radioGroup;
    private TextDisplay rebootMessage;

    public InstallFinishPanel(InstallPanelAction action) {
        super(action);
    }

    public String getTitleProxy() {
        // The action's window title with installer variables substituted.
        return VariableFacade.getInstance().substitute(((InstallFinishAction) super.panelAction).getWindowTitle());
    }

    public boolean buildPanel(CustomCodePanelProxy proxy) {
        // Despite its name, topInset is the grid row index; it goes up by one for each component
        // added.
        int topInset;

        // The status text is the install message when that is shown, otherwise the reboot message,
        // otherwise empty.
        String status = VariableFacade.getInstance().substitute(getStatusMessage());
        topInset = 0;

        if (this.hasStatusMessage()) {
            TextDisplay messageField;
            // For right-to-left layouts, a plain text display is used, set to the font of a
            // freshly created label.
            if (BidiSupport.getInstance().getOrientation().isLeftToRight()) {
                messageField = ComponentFactory.createTextDisplay();
            } else {
                Font font_ltr = ComponentFactory.createLabel("").getFont();
                messageField = ComponentFactory.createPlainTextDisplay(false);
                messageField.setFont(font_ltr);
            }
            messageField.setText(BidiSupport.getInstance().orientText(status));
            messageField.setComponentOrientation(BidiSupport.getInstance().getOrientation());
            messageField.setEditable(false);
            this.contentPanel.addComponent(messageField, 0, topInset, 1, 1, 1,
                    new Insets(0, 0, 0, 0), ZGInstallPanelProxy.gridConstraints.NORTHWEST, 1, 1);
            topInset++;
        }

        // if necessary, show restart options
        if (this.showsRestartOptions()) {

            // Yes starts selected, so restarting is the default choice.
            if (this.canChooseRestart()) {
                restartYesRadio = ComponentFactory.createCheckBox(LocalizedStrings.get("UFinal.restartYesMessage"));
                restartNoRadio = ComponentFactory.createCheckBox(LocalizedStrings.get("UFinal.restartNoMessage"));

                restartYesRadio.setSelected(true);
                restartNoRadio.setSelected(false);

                radioGroup = ComponentFactory.createToggleGroup();
                radioGroup.add(restartYesRadio);
                radioGroup.add(restartNoRadio);
            }

            // If both messages are shown, put the reboot message above the restart options.
            if (this.hasBothMessages()) {
                String rebootMessage_ltr = VariableFacade.getInstance().substitute(this.getRestartMessage());

                rebootMessage = new TextDisplay(rebootMessage_ltr);

                this.contentPanel.addComponent(rebootMessage, 0, topInset, 1, 1, 2,
                        new Insets(0, 0, 0, 0), gridConstraints.SOUTHWEST, 0, 0);
                topInset++;
            }

            // display restart options
            if (this.canChooseRestart()) {
                int radioInset;
                // The check boxes get a 10-pixel top gap only when no reboot message row sits
                // above them.
                if (this.hasBothMessages())
                    radioInset = 0;
                else
                    radioInset = 10;

                this.contentPanel.addComponent(restartYesRadio, 0, topInset, 1, 1, 2,
                        new Insets(radioInset, 5, 0, 0), gridConstraints.SOUTHEAST, 0, 0);
                topInset++;
                this.contentPanel.addComponent(restartNoRadio, 0, topInset, 1, 1, 2,
                        new Insets(0, 5, 0, 0), gridConstraints.SOUTHEAST, 0, 0);
                topInset++;

                restartNoRadio.addItemListener(this);
                restartYesRadio.addItemListener(this);

                // The variable is set to YES explicitly, matching the default selection, whether
                // or not these calls fire item events.
                restartNoRadio.setSelected(false);
                restartYesRadio.setSelected(true);
                VariableFacade.getInstance().setVariable("$USER_REQUESTED_RESTART$", "YES");

            }

        }

        // Always returns true; there is nothing to validate on this panel.
        return true;

    }

    /**
     * Returns the restart text only when the action shows both kinds of message and the install
     * text is non-empty; otherwise it returns "". For example, if install messages are turned off,
     * the result is "".
     */
    private String getRestartMessage() {
        InstallFinishAction action = (InstallFinishAction)super.panelAction;
        String installStr = getInstallStatus();
        String rebootStr = getRestartStatus();

        // The reboot message is only returned when both messages are to be shown
        // and an install message is set.

        if (action.getShowsInstallStatusMessage() && action.getShowsRebootStatusMessage()) {
            if (installStr != null && !installStr.equals(""))
                return rebootStr;
        }

        return "";
    }

    private String getStatusMessage() {
        InstallFinishAction action = (InstallFinishAction) super.panelAction;

        String installMessage = getInstallStatus();

        if (this.hasInstallMessage())
            return getInstallStatus();
        else if (this.hasRebootMessage())
            return getRestartStatus();
        else
            return "";
    }

    private String getInstallStatus() {
        InstallFinishAction action = (InstallFinishAction) super.panelAction;
        // When substitution yields null or only whitespace, the message key "SUCCESS" is used
        // instead.
        String installStatus = VariableFacade.getInstance().substitute("$INSTALL_SUCCESS$");

        if (installStatus == null || "".equals(installStatus.trim())) {
            installStatus = "SUCCESS";
        }

        return action.getMessageFor(installStatus);
    }

    private String getRestartStatus() {
        InstallFinishAction action = (InstallFinishAction) super.panelAction;
        // Unlike the install status, this key has no fallback value.
        String rebootStatus = VariableFacade.getInstance().substitute("$RESTART_NEEDED$");
        return action.getMessageFor(rebootStatus);
    }

    /**
     * Intentionally empty; nothing is reset when the panel is revisited.
     */
    public void reset() {
    }

    public void itemStateChanged(ItemEvent event) {
        // Any change re-reads the Yes box, so the variable is "NO" whenever Yes is not selected.
        if (restartYesRadio.isSelected()) {
            VariableFacade.getInstance().setVariable("$USER_REQUESTED_RESTART$", "YES");
        } else {
            VariableFacade.getInstance().setVariable("$USER_REQUESTED_RESTART$", "NO");
        }
    }

    private boolean isRestartRequired() {
        String reboot_needed = VariableFacade.getInstance().substitute("$RESTART_NEEDED$");
        // Only these two values count as needing a restart; any other value, including an empty
        // one, does not.
        return (reboot_needed.equals("YES_REQUIRED") ||
                reboot_needed.equals("YES_RECOMMENDED"));
    }

    private boolean hasStatusMessage() {
        return (this.hasInstallMessage() || this.hasRebootMessage());
    }

    private boolean canChooseRestart() {
        InstallFinishAction action = (InstallFinishAction) super.panelAction;
        // All four conditions must hold: the user is allowed to choose, the platform supports
        // restarts, a restart is needed, and reboot messages are shown.
        return (action.getAllowUserChoice() && Platform.restartSupported && isRestartRequired()
                && action.getShowsRebootStatusMessage());
    }

    private boolean hasRebootMessage() {
        InstallFinishAction action = (InstallFinishAction) super.panelAction;
        String rebootMessage = getRestartStatus();
        // Unlike the install message, the reboot message also requires platform restart support.
        boolean shouldShow = (rebootMessage != null &&
                !rebootMessage.equals("") &&
                action.getShowsRebootStatusMessage() &&
                (Platform.restartSupported));
        return shouldShow;
    }

    private boolean hasInstallMessage() {
        InstallFinishAction action = (InstallFinishAction)super.panelAction;
        String installMessage = getInstallStatus();
        boolean shouldShow = (installMessage != null &&
                !installMessage.equals("") &&
                action.getShowsInstallStatusMessage());
        return shouldShow;
    }

    private boolean hasBothMessages() {
        return hasRebootMessage() && hasInstallMessage();
    }

    /**
     * Example: with the install message hidden, the reboot message shown, user choice allowed and
     * "YES_REQUIRED" set, the options appear. The status field then shows the reboot message, no
     * separate reboot row is added, and the check boxes get the 10-pixel gap.
     */
    private boolean showsRestartOptions() {
        return (canChooseRestart() || hasBothMessages());
    }

    public String getAccessibleDescriptionProxy() {
        // The accessible description is the same status text that the panel displays, without
        // variable substitution.
        return getStatusMessage();
    }
}
