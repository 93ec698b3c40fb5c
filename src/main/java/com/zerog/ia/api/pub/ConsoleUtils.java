package com.zerog.ia.api.pub;

import com.zerog.ia.api.priv.InstallConsole;

import java.util.Vector;

/**
 * Console prompts: wrapped text, numbered choice lists, free text, yes/no; "back" throws PreviousRequestException.
 */
public interface ConsoleUtils
{
    void wprintln(String text);

    /** Shows the choices numbered (a "" entry is a spacer without a number) and returns the index chosen in the Vector. */
    int createChoiceListAndGetValue(String prompt, Vector choices, int defaultChoice) throws PreviousRequestException;

    String promptAndGetValue(String prompt, boolean hideInput) throws PreviousRequestException;

    boolean promptAndYesNoChoice(String prompt) throws PreviousRequestException;

    void enterToContinue(String prompt) throws PreviousRequestException;

    static ConsoleUtils getInstance()
    {
        // The shared proxy makes one implementation on the first call and hands out that same one
        // afterwards, so all steps share it.
        return (ConsoleUtils)InstallConsole.cccp.getService(ConsoleUtils.class);
    }
}
