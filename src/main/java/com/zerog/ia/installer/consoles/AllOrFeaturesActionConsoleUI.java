/*
 * Presents a two-item console menu that asks whether to install everything or only chosen
 * features, and stores the answer on its AllOrFeaturesActionConsole action. The menu labels,
 * instructions and prompt are read from the action each time the step runs, so changes made to the
 * action show up on the next visit.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.AllOrFeaturesActionConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;

import java.util.Vector;

public class AllOrFeaturesActionConsoleUI extends ZGInstallConsole {
  
    /**
     * Looked up once per instance through the shared service provider; the Class key is loaded
     * lazily and cached in the static field, so later instances skip the lookup by name.
     */
    private final ConsoleUtils consoleUtils = (ConsoleUtils)
      InstallConsole.cccp.getService((consoleUtilsClass == null) ? consoleUtilsClass=AllOrFeaturesActionConsoleUI.loadClass("com.zerog.ia.api.pub.ConsoleUtils") : consoleUtilsClass);
    private final InstallerResources installerResources = (InstallerResources)
        InstallConsole.cccp.getService((installerResourcesClass==null) ? installerResourcesClass=AllOrFeaturesActionConsoleUI.loadClass("com.zerog.ia.api.pub.InstallerResources") : installerResourcesClass);
    private String allDescription = "";
    private String someDescription = "";
    private String instructions = "";
    private String prompt = "";
	public static Class consoleUtilsClass;
	public static Class installerResourcesClass;
  
    public AllOrFeaturesActionConsoleUI(InstallConsoleAction action)
    {
        super(action);
    }
  
    public void executeConsoleAction() throws PreviousRequestException
    {
        AllOrFeaturesActionConsole action = 
            (AllOrFeaturesActionConsole)super.consoleAction;
    
        this.allDescription = action.getAllDescription();
        this.someDescription = action.getSomeDescription();
        this.instructions = action.getInstructions();
        this.prompt = action.getPrompt();
    
        // These indexes match the order in which the two descriptions are added to choices, so the
        // first entry means install all and the second means choose features.
        final int allIndex = 0;
        final int someIndex = 1;
        final Vector choices = new Vector();
        choices.addElement(this.allDescription);
        choices.addElement(this.someDescription);
    
        // Passed as the default selection, so the install-all entry is preselected.
        int choice = 0;
    
        this.consoleUtils.wprintln(this.prompt);
        IASys.out.println();
        choice = this.consoleUtils.createChoiceListAndGetValue(this.instructions, choices, choice);
    
        // Any other returned index leaves the action's install-all flag unchanged.
        if (choice == allIndex)
        {
            ((AllOrFeaturesActionConsole)getAction()).setInstallAll(true);
        }
        else if (choice == someIndex)
        {
            ((AllOrFeaturesActionConsole)getAction()).setInstallAll(false);
        }
    }
  
    public String getTitle()
    {
        return ((AllOrFeaturesActionConsole)super.consoleAction).getStepTitle();
    }
    /**
     * Resolves a class by name and turns a missing class into NoClassDefFoundError, so callers
     * need not handle a checked exception.
     */
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException exc) {
            throw new NoClassDefFoundError(exc.getMessage());
         }
    }
  
}
