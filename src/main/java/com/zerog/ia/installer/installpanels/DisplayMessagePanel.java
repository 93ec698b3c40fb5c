/*
 * Shows the message text of a DisplayMessage action as a label, optionally followed by an extra
 * component that subclasses supply through getExtraComponent. buildPanel() lays out the label and
 * sets the inherited built flag. The proxy overload of buildPanel initializes the panel when that
 * flag is false, then refreshes the text and applies the action's exit-button setting. The window
 * title and accessible description are read straight from the action.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.actions.DisplayMessage;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtil;

import java.awt.Component;
import java.awt.Insets;

import unnamed.TextLabel;
import unnamed.BidiSupport;

public class DisplayMessagePanel extends ZGInstallPanelProxy {
    public TextLabel messageComponent;
    private boolean panelBuilt = false;
    private BidiUtil bidiUtil = BidiSupport.getInstance();

    public DisplayMessagePanel(InstallPanelAction parentAction) {
        super(parentAction);
    }

    public void buildPanel() {
        // Only the justification goes through the bidi utility before use; the alignment is passed
        // to the label as the action gives it.
        int justification = this.bidiUtil.mapJustification(((DisplayMessage) this.panelAction).getJustification());
        int alignment = ((DisplayMessage) this.panelAction).getAlignment();
        String message = ((DisplayMessage) this.panelAction).getMessage();
        // an empty message is replaced by a placeholder
        if (message == null || message.equals("")) {
            message = "+";
        }
        this.messageComponent = new TextLabel(message, justification, alignment);
        // With no extra component the message gets both weights of 1.0 and fills the panel.
        // Otherwise the message sits in row 0 with no vertical weight, and the extra component in
        // row 2 takes the remaining height.
        Component extraComponent = getExtraComponent();
        if (extraComponent == null) {
            Insets insets = new Insets(0, 0, 0, 0);
            this.contentPanel.addComponent(this.messageComponent, 0, 0, 0, 0, 1, insets, 10, 1.0d, 1.0d);
        } else {
            Insets insets2 = new Insets(0, 0, 0, 0);
            this.contentPanel.addComponent(this.messageComponent, 0, 0, 0, 1, 1, insets2, 18, 1.0d, 0.0d);
            Insets insets3 = new Insets(1, 0, 0, 0);
            this.contentPanel.addComponent(extraComponent, 0, 2, 0, 0, 1, insets3, 10, 1.0d, 1.0d);
        }
        this.built = true;
    }

    /**
     * Hook for subclasses; the base version returns null, so only the message is laid out.
     */
    public Component getExtraComponent() {
        return null;
    }

    @Override
    public boolean buildPanel(CustomCodePanelProxy callingProxy) {
        if (!this.built) {
            initPanel();
        }
        // updateMessage needs messageComponent, which only buildPanel() creates.
        updateMessage();
        // The exit button state is reapplied from the action on every call, not only on the first
        // build.
        AAMgr.getInstance().setExitButtonEnabled(((DisplayMessage) this.panelAction).isExitButtonEnabled());
        return true;
    }

    private void updateMessage() {
        // Re-reads and orients the action's current message, so the placeholder or text set at
        // build time is overwritten.
        this.messageComponent.setText(this.bidiUtil.orientText(((DisplayMessage) this.panelAction).getMessage()));
    }

    public String getTitleProxy() {
        return ((DisplayMessage) this.panelAction).getWindowTitle();
    }

    @Override
    public void refresh() {
        updateMessage();
    }

    public String getAccessibleDescriptionProxy() {
        // Returns the raw message, not the text oriented for display.
        return ((DisplayMessage) this.panelAction).getMessage();
    }
}
