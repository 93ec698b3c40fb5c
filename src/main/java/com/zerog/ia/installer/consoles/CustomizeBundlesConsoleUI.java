/*
 * Runs the feature-customization step: it shows a multi-choice list of features and applies the
 * user's picks to the installer's chosen install set, or to the uninstall selection when running
 * as an uninstaller. The step runs only while its CustomizeBundlesConsole action is active. A
 * ZeroGSelectionController wrapping an install or uninstall selection model is built on the first
 * run and then kept, so later visits start from the earlier selections. After the user chooses,
 * install mode empties the custom install set, removes deselected features and records install set
 * variables; uninstall mode updates its variables and applies the model to the Uninstaller.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.CustomizeBundlesConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.registry.UUID;

import java.util.Vector;

import unnamed.ZeroGRegistry;
import unnamed.ZeroGUninstallSelectionModel;
import unnamed.ZeroGSelectionModel;
import unnamed.LaunchOptions;
import unnamed.ZeroGConsoleUtilsImpl;
import unnamed.ZeroGSelectionUpdater;
import unnamed.ZeroGInstallSelectionModel;
import unnamed.ZeroGSelectionController;
import unnamed.LocalizedStrings;

public class CustomizeBundlesConsoleUI extends ZGInstallConsole 
{
  private static final VariableFacade variableFacade = VariableFacade.getInstance();
  public ConsoleUtils consoleUtils = (ConsoleUtils)
  		InstallConsole.cccp.getService((consoleUtilsClass == null) ?
    		CustomizeBundlesConsoleUI.consoleUtilsClass = CustomizeBundlesConsoleUI.loadClass("com.zerog.ia.api.pub.ConsoleUtils") 
    		: CustomizeBundlesConsoleUI.consoleUtilsClass);
  public InstallerResources installerResources = (InstallerResources)
    	InstallConsole.cccp.getService((installerResourcesClass == null) ?
    		CustomizeBundlesConsoleUI.installerResourcesClass = CustomizeBundlesConsoleUI.loadClass("com.zerog.ia.api.pub.InstallerResources")
    		: CustomizeBundlesConsoleUI.installerResourcesClass);
  /**
   * Resolved once per instance with variable substitution; the instructions are shown when
   * installing, and the action's header is shown when uninstalling.
   */
  private final String instructionsText = variableFacade.resolveString(LocalizedStrings.getString("CustomizeBundlesConsole.instructions"), false);
  private final String lineMessageText = variableFacade.resolveString(LocalizedStrings.getString("CustomizeBundlesConsole.line.message"), false);
  private ZeroGSelectionModel selectionModel = null;
  private ZeroGSelectionController selectionController = null;
  /**
   * Set by initSelection so that the controller is built only once per instance.
   */
  private boolean initialized = false;
  public static Class consoleUtilsClass;
  public static Class installerResourcesClass;
  
  public CustomizeBundlesConsoleUI(InstallConsoleAction action)
  {
    super(action);
  }

  public boolean setup() {
    return ((CustomizeBundlesConsole)super.consoleAction).isActive();
  }
  
  public void initSelection() {
	  selectionController = new ZeroGSelectionController(createSelectionModel());
	  initialized = true;
  }
  
  public void executeConsoleAction() throws PreviousRequestException
  {
      // Checked here as well as in setup, so a deactivated step does nothing even if it is
      // executed.
      if (!((CustomizeBundlesConsole)getAction()).isActive()) { return; }
      if ( !initialized )
      	initSelection();
      consoleUtils.wprintln(this.lineMessageText);
      IASys.out.println();
      String header = ((CustomizeBundlesConsole)getAction()).getHeader();
      String text = (LaunchOptions.isUninstall()) ? header : instructionsText;
      
      // Requires the console utilities service to be a ZeroGConsoleUtilsImpl, because the
      // multi-choice list exists only on that type; the current selections are passed as the
      // preselected entries.
      int[] selections = ((ZeroGConsoleUtilsImpl)consoleUtils).createMultiChoiceListAndGetValues(text, selectionController.getChoices(), (int[])null, selectionController.getSelections());
      // Each returned index is passed to select; a null result selects nothing.
      for ( int i = 0; selections != null && i < selections.length; i++ ) {
    	  selectionController.select(selections[i]);
      }
        
      // When installing, the custom install set is emptied before the selection is applied
      if ( !LaunchOptions.isUninstall() ) clearCustomFeatures();
      // Variables are updated in both modes, after any clearing of the custom set.
      updateInstallSetInfo(getAction().getInstaller().getChosenInstallSet());
      if(LaunchOptions.isUninstall()) applyChoices();
  }

  public String getTitle()
  {
    return ((CustomizeBundlesConsole)super.consoleAction).getTitle();
  }
  
  private ZeroGSelectionModel createSelectionModel() {
		if (LaunchOptions.isUninstall()) {
			// The uninstall model is built from the registry and the uninstall descriptor's UUID
			// and product id, with the action's check-means-uninstall flag passed last.
			ZeroGRegistry registry = ZeroGRegistry.getInstance();
			UUID uninstallerId = Uninstaller.getInstance().getUninstallDescriptorList().getUUID();
			String productId = Uninstaller.getInstance().getUninstallDescriptorList().getProductId();
			boolean upgrade = ((CustomizeBundlesConsole)getAction()).getCheckMeansUninstall();
            return new ZeroGUninstallSelectionModel(registry, uninstallerId, productId, upgrade);

		} else {
			// Install mode starts from the installer's currently chosen install set.
			ZeroGInstallSelectionModel installModel = new ZeroGInstallSelectionModel(getAction().getInstaller());
			installModel.setInstallSet(getAction().getInstaller().getChosenInstallSet());
			return installModel;
		}
  }
  
  public void applyChoices() {
	  applySelection(true);
  }
  
  /**
   * A true flag adds the selected features to the chosen install set and a false flag removes the
   * deselected ones, and then resetSizeRead is called; in uninstall mode the flag is ignored and
   * the model is applied to the Uninstaller.
   */
  public void applySelection(boolean activate) {
		if ( !LaunchOptions.isUninstall() ) {
			ZeroGSelectionUpdater updater = new ZeroGSelectionUpdater((ZeroGInstallSelectionModel)selectionController.getModel());
			/* This choice indicates if assets should be selected added or deselected removed*/
			if (activate)
				updater.addSelected(getAction().getInstaller().getChosenInstallSet());
			else
				updater.removeDeselected(getAction().getInstaller().getChosenInstallSet());
			getAction().getInstaller().resetSizeRead();
		} else
			((ZeroGUninstallSelectionModel)selectionController.getModel()).applyTo(Uninstaller.getInstance());
  }
  
  private void updateInstallSetInfo(InstallSet installSet) 
  {
    if ( selectionController.getModel() instanceof ZeroGInstallSelectionModel ) {	  
    	// A set whose name matches the localized custom-set visual name, ignoring case, is
    	// recorded with the short name CUSTOMIZED_SET; any other set uses its own short name.
    	String shortName = installSet.getInstallSetName().equalsIgnoreCase(LocalizedStrings.getString("CustomizeBundlesPanel.custom.visualName")) ? 
    			"CUSTOMIZED_SET" : installSet.getShortName();
    	getAction().getInstaller().addInstallSetInfoToVariables(installSet, shortName, ((ZeroGInstallSelectionModel)selectionController.getModel()).getSelectedFeatures().elements());  
    } else if ( selectionController.getModel() instanceof ZeroGUninstallSelectionModel )
    	((ZeroGUninstallSelectionModel)selectionController.getModel()).updateVariables();
  }
  
  /**
   * Returns null when the model is an uninstall model.
   */
  public Vector getSelectedBundles()
  {
    if ( selectionController.getModel() instanceof ZeroGInstallSelectionModel )
      return ((ZeroGInstallSelectionModel)selectionController.getModel()).getSelectedFeatures();
    return null;
  }
  
  /**
   * Empties the custom install set and then removes the deselected features from the chosen set.
   */
  private void clearCustomFeatures() {
	InstallSet installSet = getAction().getInstaller().getCustomInstallSet();
	
	installSet.removeAllFeatures();
	applySelection(false);
	
  }
  /**
   * Same lazy class loading as used for the service keys above; a missing class becomes
   * NoClassDefFoundError.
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
