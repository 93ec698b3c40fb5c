/*
 * Holds the texts of the console install-folder step. The title and prompt default to localized
 * strings and the extra text to empty; all three are stored as set and have installer variables
 * substituted only when read.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.VariableFacade;

import unnamed.LocalizedStrings;

/**
 * The console step where the user chooses the install folder ($USER_INSTALL_DIR$).
 */
public class InstallDirActionConsole extends InstallConsoleAction
{
    private String stepTitle = LocalizedStrings.get("InstallDirActionConsole.title");
    private String prompt = LocalizedStrings.get("InstallDirActionConsole.prompt");
    private String additionalText = "";

    public void setStepTitle(String s) { stepTitle = s; }
    public void setPrompt(String s) { prompt = s; }
    public void setAdditionalText(String s) { additionalText = s; }

    public String getStepTitle()
    {
        return VariableFacade.getInstance().substitute(stepTitle);
    }

    public String getPrompt()
    {
        return VariableFacade.getInstance().substitute(prompt);
    }

    public String getAdditionalText()
    {
        return VariableFacade.getInstance().substitute(additionalText);
    }

    /**
     * USER_INSTALL_DIR is the only variable this step records for a response file.
     */
    public String getReplayString()
    {
        return "USER_INSTALL_DIR";
    }
}
