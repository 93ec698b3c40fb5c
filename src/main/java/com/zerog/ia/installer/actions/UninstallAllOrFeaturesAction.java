/*
 * Holds the texts and images of the uninstaller's choice between removing everything and removing
 * chosen features, and reshapes the step sequence to match. setUninstallAll either clears the
 * chosen feature list and takes out the features step, or makes a CustomizeBundles step once,
 * keeps it, and places it right after this step through AAMgr. Texts are stored raw and have
 * variables substituted on each read.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.util.VariableFacade;

import unnamed.ClassInfoRegistry;
import unnamed.DebugLog;
import unnamed.LocalizedStrings;

/**
 * The uninstaller's GUI step "remove everything, or only some features": some features leads to the features panel.
 */
public class UninstallAllOrFeaturesAction extends InstallPanelAction
{
    private String stepTitle = LocalizedStrings.get("UninstallAllOrFeaturesAction.title");
    private String instructions = LocalizedStrings.get("UninstallAllOrFeaturesAction.instructions");
    private String allLabel = LocalizedStrings.get("UninstallAllOrFeaturesAction.allLabel");
    private String allDescription = LocalizedStrings.get("UninstallAllOrFeaturesAction.allDescription");
    private String someLabel = LocalizedStrings.get("UninstallAllOrFeaturesAction.someLabel");
    private String someDescription = LocalizedStrings.get("UninstallAllOrFeaturesAction.someDescription");
    private String allImageName = "com/zerog/ia/installer/images/uninstall_all.png";
    private String someImageName = "com/zerog/ia/installer/images/uninstall_some.png";
    /**
     * The features step made on the first "some" choice. It is kept so the same instance can be
     * removed when the choice goes back to "all". It is not serialized.
     */
    private transient Action features;

    public UninstallAllOrFeaturesAction()
    {
        setInstallPanelClassName("com.zerog.ia.installer.installpanels.UninstallAllOrFeaturesPanel");
    }

    /**
     * The shown title is the stepTitle text with variables substituted.
     */
    public String getTitle() { return getStepTitle(); }
    public String getStepTitle() { return VariableFacade.getInstance().substitute(stepTitle); }
    public void setStepTitle(String stepTitle) { this.stepTitle = stepTitle; }
    public String getInstructions() { return VariableFacade.getInstance().substitute(instructions); }
    public void setInstructions(String instructions) { this.instructions = instructions; }
    public String getAllLabel() { return VariableFacade.getInstance().substitute(allLabel); }
    public void setAllLabel(String allLabel) { this.allLabel = allLabel; }
    public String getAllDescription() { return VariableFacade.getInstance().substitute(allDescription); }
    public void setAllDescription(String allDescription) { this.allDescription = allDescription; }
    public String getSomeLabel() { return VariableFacade.getInstance().substitute(someLabel); }
    public void setSomeLabel(String someLabel) { this.someLabel = someLabel; }
    public String getSomeDescription() { return VariableFacade.getInstance().substitute(someDescription); }
    public void setSomeDescription(String someDescription) { this.someDescription = someDescription; }
    /**
     * Image names are returned as stored, without the variable substitution the texts get.
     */
    public String getAllImageName() { return allImageName; }
    public void setAllImageName(String allImageName) { this.allImageName = allImageName; }
    public String getSomeImageName() { return someImageName; }
    public void setSomeImageName(String someImageName) { this.someImageName = someImageName; }

    /** All: everything is removed. Some: the features panel follows this step, and only the features chosen there go. */
    public void setUninstallAll(boolean all)
    {
        if (all)
        {
            // Drops any features chosen under an earlier "some" choice.
            VariableFacade.getInstance().setVariable("CHOSEN_UNINSTALL_FEATURE_LIST", null);
            if (features != null) {
                // Only a features step made by an earlier call can be in the sequence, so nothing
                // is removed if none was made.
                AAMgr.getInstance().removeStep(features);
            }
            return;
        }
        if (features == null)
        {
            features = Action.createInstance("CustomizeBundles");
            // If the runtime has no CustomizeBundles action, no step is inserted and the field
            // stays null, so a later call tries again.
            if (features == null)
            {
                DebugLog.logError("No features panel (CustomizeBundles) in this runtime: everything will be removed");
                return;
            }
            // The new step takes this step's installer before it enters the sequence.
            features.setInstaller(getInstaller());
        }
        AAMgr.getInstance().insertStepAfter(this, features);
    }

    static
    {
        // Registers the class under its display name when the class is loaded.
        ClassInfoRegistry.register(UninstallAllOrFeaturesAction.class, "Uninstall All or Features", null);
    }
}
