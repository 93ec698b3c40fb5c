package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.util.VariableFacade;

import java.util.Vector;

import unnamed.ClassInfoRegistry;

/**
 * The GUI step that asks the user for values: a prompt and groups of fields, labels, choices and choosers
 * (GUIGroupData), each of whose items sets a variable when the user presses Next.
 */
public class GetUserInput extends InstallPanelAction
{
    private String prompt = "";
    private Vector guiGroups = new Vector();

    public GetUserInput()
    {
        setInstallPanelClassName("com.zerog.ia.installer.installpanels.GetUserInputPanel");
    }

    public String getPrompt()
    {
        return VariableFacade.getInstance().substitute(prompt);
    }

    public void setPrompt(String prompt)
    {
        this.prompt = prompt;
    }

    public Vector getGuiGroups() { return guiGroups; }
    public void setGuiGroups(Vector guiGroups) { this.guiGroups = guiGroups; }

    /** The window the step shows in: the installer frame. */
    public Object getView()
    {
        return AAMgr.getInstance().getAAFrame();
    }

    static
    {
        ClassInfoRegistry.register(GetUserInput.class, "Get User Input", null);
    }
}
