package com.zerog.ia.api.priv;

import com.zerog.ia.api.pub.CustomCodeConsoleProxy;
import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * One step of a console install: it says whether it has something to show, gives its title and runs its prompts.
 */
public interface InstallConsole
{
    /** The services the console steps use (ConsoleUtils, InstallerResources) and their strings. */
    CustomCodeConsoleProxy cccp = new CustomCodeConsoleProxy();

    boolean setup();

    String getTitle();

    /**
     * Throws PreviousRequestException when the user answers "back".
     */
    void executeConsoleAction() throws PreviousRequestException;
}
