package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.installer.Action;

/**
 * A step of the GUI install, shown as a panel of the installer frame.
 */
public abstract class InstallPanelAction extends Action
{
    private transient ZGInstallPanelProxy actionPanel;
    private int labelOption;
    private int labelIndex;

    /** The panel of this step, made once; null while the step has no panel class. */
    public ZGInstallPanelProxy getActionPanel()
    {
        if (actionPanel == null) {
            actionPanel = createActionPanel();
        }
        return actionPanel;
    }

    protected ZGInstallPanelProxy createActionPanel()
    {
        return null;
    }

    /** How the step shows in the frame's list of steps: 2 starts a label, 3 shares the label before it. */
    public void setLabelOption(int labelOption) { this.labelOption = labelOption; }
    public int getLabelOption() { return labelOption; }
    public void setLabelIndex(int labelIndex) { this.labelIndex = labelIndex; }
    public int getLabelIndex() { return labelIndex; }
}
