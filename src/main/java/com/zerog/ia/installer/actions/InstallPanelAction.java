package com.zerog.ia.installer.actions;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.util.VariableFacade;

import unnamed.DebugLog;

/**
 * A step of the GUI install, shown as a panel of the installer frame; its panel class is made through its
 * (InstallPanelAction) constructor.
 */
public abstract class InstallPanelAction extends Action
{
    private transient ZGInstallPanelProxy actionPanel;
    private String installPanelClassName;
    private String title = "";
    private int labelOption;
    private int labelIndex;

    /** The panel of this step, made once; null when the step has no panel class or it cannot be made. */
    public ZGInstallPanelProxy getActionPanel()
    {
        if (actionPanel == null) {
            actionPanel = createActionPanel();
        }
        return actionPanel;
    }

    /** Makes the panel class named by setInstallPanelClassName through its (InstallPanelAction) constructor. */
    protected ZGInstallPanelProxy createActionPanel()
    {
        if (installPanelClassName == null) {
            return null;
        }
        try
        {
            return (ZGInstallPanelProxy)Class.forName(installPanelClassName)
                    .getConstructor(new Class[] {InstallPanelAction.class}).newInstance(new Object[] {this});
        }
        catch (Exception failure)
        {
            Throwable cause = failure instanceof java.lang.reflect.InvocationTargetException ? failure.getCause() : failure;
            DebugLog.logError("Could not create the panel " + installPanelClassName + ": " + cause);
            if (DebugLog.isEnabled()) {
                cause.printStackTrace();
            }
            return null;
        }
    }

    public void setInstallPanelClassName(String installPanelClassName)
    {
        this.installPanelClassName = installPanelClassName;
    }

    /** The step's title, with its variables substituted; the piece's name when it has none. */
    public String getTitle()
    {
        return title == null || title.equals("") ? getVisualName() : VariableFacade.getInstance().substitute(title);
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /** How the step shows in the frame's list of steps: 2 starts a label, 3 shares the label before it. */
    public void setLabelOption(int labelOption) { this.labelOption = labelOption; }
    public int getLabelOption() { return labelOption; }
    public void setLabelIndex(int labelIndex) { this.labelIndex = labelIndex; }
    public int getLabelIndex() { return labelIndex; }
}
