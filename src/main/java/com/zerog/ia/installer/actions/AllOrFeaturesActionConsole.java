/*
 * Uninstaller console step that asks whether to remove everything or only some features. Its texts
 * are localized once at construction and substituted with installer variables on each read.
 * Choosing some features creates, on first need, one features step right after this one and
 * activates it. Choosing all clears the chosen feature list and deactivates that step if it
 * exists.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.ConsoleBasedAAMgr;
import com.zerog.ia.installer.util.VariableFacade;

import unnamed.LocalizedStrings;

/**
 * The uninstaller's console step "uninstall everything, or only some features": some features leads to the features step.
 */
public class AllOrFeaturesActionConsole extends InstallConsoleAction
{
    private String stepTitle = LocalizedStrings.get("AllOrFeaturesActionConsole.title");
    private String prompt = LocalizedStrings.get("AllOrFeaturesActionConsole.prompt");
    private String instructions = LocalizedStrings.get("AllOrFeaturesActionConsole.instructions");
    private String allDescription = LocalizedStrings.get("AllOrFeaturesActionConsole.all");
    private String someDescription = LocalizedStrings.get("AllOrFeaturesActionConsole.some");
    /**
     * Transient and made lazily by setInstallAll, so it stays null until the user first picks some
     * features.
     */
    private transient CustomizeBundlesConsole features;

    public String getStepTitle() { return VariableFacade.getInstance().substitute(stepTitle); }
    public String getPrompt() { return VariableFacade.getInstance().substitute(prompt); }
    public String getInstructions() { return VariableFacade.getInstance().substitute(instructions); }
    public String getAllDescription() { return VariableFacade.getInstance().substitute(allDescription); }
    public String getSomeDescription() { return VariableFacade.getInstance().substitute(someDescription); }

    /** All: everything is removed. Some: the features step follows this one, and only the features chosen there go. */
    public void setInstallAll(boolean all)
    {
        if (all)
        {
            // Drops any feature list left from an earlier choice of some features.
            VariableFacade.getInstance().setVariable("CHOSEN_UNINSTALL_FEATURE_LIST", null);
            if (features != null) {
                features.setActive(false);
            }
            return;
        }
        // Created only once, so switching between all and some reuses one step instead of
        // inserting another.
        if (features == null)
        {
            features = new CustomizeBundlesConsole();
            features.setInstaller(getInstaller());
            ConsoleBasedAAMgr.getInstance().insertAfter(this, features);
        }
        features.setActive(true);
    }
}
