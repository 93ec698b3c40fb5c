/*
 * Lets the console user pick one install set, or choose to customize features, and records that
 * choice on the installer. The visible sets come from getInstallSets, which filters them by their
 * rules and drops the custom set; their names form the menu, followed by a blank entry and a
 * Customize entry when customizing is allowed. Choosing a regular set makes it both the set to
 * install and the default and saves its short name in variables. Choosing Customize, or running
 * with both the customize and bundles-only flags set, activates a CustomizeBundlesConsole step
 * inserted right after this action.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ConsoleBasedAAMgr;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.ChooseInstallSetActionConsole;
import com.zerog.ia.installer.actions.CustomizeBundlesConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;

import java.util.Enumeration;
import java.util.Vector;

public class ChooseInstallSetActionConsoleUI extends ZGInstallConsole
{
	public ConsoleUtils consoleUtils  = (ConsoleUtils) 
    		InstallConsole.cccp.getService((consoleUtilsClass == null) ? consoleUtilsClass = ChooseInstallSetActionConsoleUI.loadClass("com.zerog.ia.api.pub.ConsoleUtils") : consoleUtilsClass);
	public InstallerResources installerResources = (InstallerResources)
    	InstallConsole.cccp.getService((installerResourcesClass == null) ? installerResourcesClass = ChooseInstallSetActionConsoleUI.loadClass("com.zerog.ia.api.pub.InstallerResources") : installerResourcesClass);
	/**
	 * Created on the first customize request and reused on later visits, so it is inserted into
	 * the action sequence only once.
	 */
	public CustomizeBundlesConsole customizeBundles = null;
	public static Class consoleUtilsClass;
	public static Class installerResourcesClass;
	public boolean customize;
	public boolean bundlesOnly;
 
  public ChooseInstallSetActionConsoleUI(InstallConsoleAction action)
  {
    super(action);
  }
  
  public void executeConsoleAction()
    throws PreviousRequestException
  {
    String description = getResourceString("ChooseInstallSetActionConsole.description");
    String prompt = getResourceString("ChooseInstallSetActionConsole.prompt");
    // Both flags are reread on each run and also decide which title getTitle returns.
    this.customize = ((ChooseInstallSetActionConsole)super.consoleAction).getCustomize();
    this.bundlesOnly = ((ChooseInstallSetActionConsole)super.consoleAction).getBundlesOnly();
    
    // Create all the answers
    Vector choices = new Vector();
    Vector installSets = getInstallSets();
    for (int i = 0; i < installSets.size(); i++)
      choices.add(((InstallSet)installSets.get(i)).getInstallSetName());
    Enumeration e = choices.elements();
    // Remove the intermediate custom install set from the vector
    // if exists
    while (e.hasMoreElements())
    {
      String customName = (String) e.nextElement();
      // Entries with this internal name are never offered as choices.
      if (customName.equals("zg_custominstallsetname"))
        choices.removeElement(customName);
    }
    // With both flags set, the menu is skipped and the user goes straight to feature
    // customization.
    if (this.bundlesOnly && this.customize)
      showCustomizeBundles();
    else {
      String customizeText = getResourceString("ChooseInstallSetActionConsole.customize");
      String customizeChoice = new StringBuffer().append(customizeText).append("...").toString();
      
      if (this.customize)
      {
        // The empty entry separates the install sets from the Customize entry, which is always
        // last.
        choices.addElement("");
        choices.addElement(customizeChoice);
      }
      
      // Determine the default installset
      int i = -1;
      String defaultInstallSet = this.installerResources.getDefaultInstallSet();
      if (defaultInstallSet != null)
      {
        i = choices.indexOf(defaultInstallSet);
        if (i == -1)
          i = choices.indexOf(customizeChoice);
      }
      
      // Print the title and choices
      this.consoleUtils.wprintln(description);
      IASys.out.println();
      i = this.consoleUtils.createChoiceListAndGetValue(prompt, choices, i);
      
      String chosenName = (String)choices.elementAt(i);
      
      if (!chosenName.equals(customizeChoice))
      {
        // They are not customizing
        if (this.customizeBundles != null)
          this.customizeBundles.setActive(false);
        InstallSet chosenSet = (InstallSet)installSets.elementAt(i);
        
        // The set is applied as both the set to install and the default, and then the
        // do-not-install rules are reapplied to the install sets.
        getAction().getInstaller().setSetToInstall(chosenSet);
          	getAction().getInstaller().setDefaultInstallSet(chosenSet);
          	getAction().getInstaller().setDonotInstallRuleonIS();
            // Save the installset short name as a variable
            getAction().getInstaller().addInstallSetInfoToVariables(chosenSet, chosenSet.getShortName());
           
        }
        else
        	{
          // They are customizing; show the Customize Bundles console
        	showCustomizeBundles();
        	}		
        }
  }
  private void showCustomizeBundles() throws PreviousRequestException {
      // The custom install set's name is recorded as the chosen set before the customize step is
      // activated.
      installerResources.setChosenInstallSet(getAction().getInstaller().getCustomInstallSet().getInstallSetName());
			if (customizeBundles == null)
      {
        this.customizeBundles = new CustomizeBundlesConsole();
            this.customizeBundles.setInstaller(getAction().getInstaller());
            ConsoleBasedAAMgr.getInstance().insertAfter(getAction(), this.customizeBundles);
        }
        customizeBundles.setActive(true);
  }
  
  public String getTitle()
  {
    String title = null;
    if (this.bundlesOnly && this.customize) {
    	title = ((ChooseInstallSetActionConsole)super.consoleAction).getBundlesTitle();
    }
    else {
    	title = ((ChooseInstallSetActionConsole)super.consoleAction).getTitle();             
    }
    return title;
  }
  
  public Vector getInstallSets()
  {
    Installer installer = getAction().getInstaller();
    Enumeration installSets = installer.getInstallSetsUnfiltered();
    Vector result = new Vector();
    while (installSets.hasMoreElements())
    {
      InstallSet installSet =  (InstallSet)installSets.nextElement();
      // Do-not-install rules are cleared before each set's rules are checked and are restored for
      // all sets by setDonotInstallRuleonIS after the loop.
      installer.removeDoNotInstallRules(installSet);
      if (installSet.checkRules())
      {
        String name = installSet.getInstallSetName();
        // The custom install set is never listed here; it is reached only through the Customize
        // entry.
        if (installSet != installer.getCustomInstallSet())
        	result.addElement(installSet);
      }
    }
    installer.setDonotInstallRuleonIS();
    return result;
 }

  /**
   * Resolves a class by name; a missing class becomes NoClassDefFoundError.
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
