/*
 * Holds the title and message of a console message step; both are kept as written and have their
 * installer variables substituted on every read, so each read reflects the variables' current
 * values.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.VariableFacade;

/**
 * A console step that shows a titled message and waits for ENTER.
 */
public class DisplayMessageConsole extends InstallConsoleAction
{
    private String title = "";
    private String message = "";

    public static String[] getSerializableProperties()
    {
        return new String[] {"title", "message"};
    }

    public String getTitle() { return VariableFacade.getInstance().substitute(title); }
    public void setTitle(String title) { this.title = title; }
    public String getMessage() { return VariableFacade.getInstance().substitute(message); }
    public void setMessage(String message) { this.message = message; }
}
