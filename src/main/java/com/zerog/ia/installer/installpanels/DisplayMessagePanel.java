package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.actions.DisplayMessage;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtil;

import java.awt.Component;
import java.awt.Insets;

import unnamed.MessageLabel;
import unnamed.BidiUtilFactory;
import unnamed.PanelContainer;

public class DisplayMessagePanel extends ZGInstallPanelProxy {
    public MessageLabel messageComponent;
    private boolean panelBuilt = false;
    private BidiUtil bidiUtil = BidiUtilFactory.getInstance();

    public DisplayMessagePanel(InstallPanelAction parentAction) {
        super(parentAction);
    }

    public void buildPanel() {
        int justification = this.bidiUtil.mapJustification(((DisplayMessage) this.action).getJustification());
        int alignment = ((DisplayMessage) this.action).getAlignment();
        String message = ((DisplayMessage) this.action).getMessage();
        // an empty message is replaced by a placeholder
        if (message == null || message.equals("")) {
            message = "+";
        }
        this.messageComponent = new MessageLabel(message, justification, alignment);
        Component extraComponent = getExtraComponent();
        if (extraComponent == null) {
            PanelContainer panelContainer = this.contentPanel;
            MessageLabel messageLabel = this.messageComponent;
            Insets insets = new Insets(0, 0, 0, 0);
            panelContainer.addComponent(messageLabel, 0, 0, 0, 0, 1, insets, 10, 1.0d, 1.0d);
        } else {
            PanelContainer panelContainer2 = this.contentPanel;
            MessageLabel messageLabel2 = this.messageComponent;
            Insets insets2 = new Insets(0, 0, 0, 0);
            panelContainer2.addComponent(messageLabel2, 0, 0, 0, 1, 1, insets2, 18, 1.0d, 0.0d);
            PanelContainer panelContainer3 = this.contentPanel;
            Insets insets3 = new Insets(1, 0, 0, 0);
            panelContainer3.addComponent(extraComponent, 0, 2, 0, 0, 1, insets3, 10, 1.0d, 1.0d);
        }
        this.built = true;
    }

    public Component getExtraComponent() {
        return null;
    }

    @Override // com.zerog.ia.api.priv.ZGInstallPanelProxy
    public boolean canProceed(CustomCodePanelProxy callingProxy) {
        if (!this.built) {
            initPanel();
        }
        updateMessage();
        AAMgr.getManager().setExitButtonEnabled(((DisplayMessage) this.action).isExitButtonEnabled());
        return true;
    }

    private void updateMessage() {
        this.messageComponent.setMessage(this.bidiUtil.formatForDisplay(((DisplayMessage) this.action).getMessage()));
    }

    public String getTitleProxy() {
        return ((DisplayMessage) this.action).getWindowTitle();
    }

    @Override // com.zerog.ia.api.priv.ZGInstallPanelProxy
    public void refresh() {
        updateMessage();
    }

    public String getAccessibleDescriptionProxy() {
        return ((DisplayMessage) this.action).getMessage();
    }
}
