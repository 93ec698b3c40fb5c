package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.VariableFacade;

import unnamed.ClassInfoRegistry;

/**
 * A GUI step that shows a message: its window title, its text, how the text is placed, and whether Exit is offered.
 */
public class DisplayMessage extends InstallPanelAction
{
    private String windowTitle = "";
    private String message = "";
    private int justification;
    private int alignment = 1;
    private boolean exitButtonEnabled = true;

    public DisplayMessage()
    {
        setInstallPanelClassName("com.zerog.ia.installer.installpanels.DisplayMessagePanel");
    }

    public String getWindowTitle()
    {
        return VariableFacade.getInstance().substitute(windowTitle);
    }

    public void setWindowTitle(String windowTitle)
    {
        this.windowTitle = windowTitle;
    }

    public String getTitle()
    {
        return getWindowTitle();
    }

    public String getMessage()
    {
        return VariableFacade.getInstance().substitute(message);
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    /** 0 left, 1 centre, 2 right. */
    public int getJustification() { return justification; }
    public void setJustification(int justification) { this.justification = justification; }

    /** Where the text sits vertically, as a Swing constant: 1 top, 0 centre, 3 bottom. */
    public int getAlignment() { return alignment; }
    public void setAlignment(int alignment) { this.alignment = alignment; }

    public boolean isExitButtonEnabled() { return exitButtonEnabled; }
    public void setExitButtonEnabled(boolean exitButtonEnabled) { this.exitButtonEnabled = exitButtonEnabled; }

    static
    {
        ClassInfoRegistry.register(DisplayMessage.class, "Display Message", null);
    }
}
