/*
 * Shown when the install target lacks free space: it reports required and free megabytes for the
 * install path and then either waits for the user to free space or ends the installer. The step
 * runs only when setup finds the space check failing. When the launch UI mode is 3 it loops,
 * reprinting the report and prompting until the action reports enough space, then waits for Enter.
 * In any other mode it prints the report and an exit message, pauses one second and exits the
 * installer with code 2004.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.CheckDiskSpaceConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;

import java.text.DecimalFormat;

import unnamed.LaunchOptions;
import com.zerog.ia.api.pub.IASys;

public class CheckDiskSpaceConsoleUI extends ZGInstallConsole implements ZGCoreConsoleInterface
{
    private CheckDiskSpaceConsole diskSpaceAction;
    /**
     * Message texts are resolved when the instance is built; the needed, free and please-free
     * texts must each contain an XXX marker for printDiskSpaceReport.
     */
    private final String warningText = getResourceString("CheckDiskSpaceConsole.warning");
    private String megsNeededText = getResourceString("CheckDiskSpaceConsole.megsNeeded");
    private String megsFreeText = getResourceString("CheckDiskSpaceConsole.megsFree");
    private String installPath = "";
    private String pleaseFreeText = getResourceString("CheckDiskSpaceConsole.pleaseFree");
    private final String pleaseFreeAltText = getResourceString("CheckDiskSpaceConsole.pleaseFreeAlt");
    private final String enoughMegsText = getResourceString("CheckDiskSpaceConsole.enoughMegs");
    private ConsoleUtils consoleUtils;
	public static Class consoleUtilsClass;
	public static Class installerResourcesClass;
    
    private InstallerResources installerResources;
    public CheckDiskSpaceConsoleUI(InstallConsoleAction action) {
        super(action);
        diskSpaceAction = (CheckDiskSpaceConsole) action;
    }

    public void executeConsoleAction() throws PreviousRequestException {
		// Services are fetched on each run rather than at construction; the Class keys are loaded
		// once and cached in the static fields.
		consoleUtils = (ConsoleUtils) InstallConsole.cccp.getService((consoleUtilsClass==null) ? consoleUtilsClass= loadClass("com.zerog.ia.api.pub.ConsoleUtils") : consoleUtilsClass);
		installerResources = (InstallerResources)	InstallConsole.cccp.getService((installerResourcesClass==null) ? installerResourcesClass=loadClass("com.zerog.ia.api.pub.InstallerResources") : installerResourcesClass);        
		installPath = diskSpaceAction.getInstallPath();
		if (LaunchOptions.getUiMode() == 3)
		{
            // Keep prompting until enough disk space is available
            while (!diskSpaceAction.isEnoughDiskSpace()) {
                IASys.out.println();
                printDiskSpaceReport();
                IASys.out.println();
                // The answer itself is not used; the loop only ends when the action reports enough
                // space, and a PreviousRequestException from the prompt propagates out of the
                // step.
                consoleUtils.promptAndGetValue(getResourceString("CheckDiskSpaceConsole.errorPrompt"), false);
            }
            IASys.out.println();
            printEnoughMegsAndWait();
		} else {
			// Print the report and the exit message, then exit
            IASys.out.println();
			printDiskSpaceReport();
            String silentExitMsg = getResourceString("CheckDiskSpaceConsole.silentExitMessage");
            consoleUtils.wprintln(silentExitMsg);
            try {
            	// One-second pause after the exit message before the installer exits; an
            	// interruption is ignored and the exit still happens.
            	Thread.sleep(1000);
            } catch (Exception e) {
            	   // do nothing
            }
            getAction().getInstaller().exit(2004);
		}
    }

    public boolean setup() {
		// This console is only needed when there is not enough disk space
        return !diskSpaceAction.isEnoughDiskSpace();
    }

    /**
     * Called once the space check passes; a PreviousRequestException from the Enter prompt
     * propagates to the caller.
     */
    public void printEnoughMegsAndWait() throws PreviousRequestException {
            consoleUtils.wprintln(enoughMegsText);
            IASys.out.println();
            String s = getResourceString("CheckDiskSpaceConsole.enterToInstallString");
            consoleUtils.enterToContinue(s);
    }

    public void printDiskSpaceReport() {
        // Two fraction digits are fixed, so 512.5 prints as 512.50; grouping separators follow the
        // default locale.
        DecimalFormat decimalFormatter = new DecimalFormat();
        decimalFormatter.setMinimumFractionDigits(2);
        decimalFormatter.setMaximumFractionDigits(2);
        String pleaseFreeLine = "";
        // Each message holds an "XXX" placeholder that is replaced by the
        // computed size.
        double requiredSpace = diskSpaceAction.getRequiredSpace();
        double freeSpace = diskSpaceAction.getFreeSpace(installPath);
        // Example: 512.5 required and 100.25 free gives a shortfall of 412.25, which fills the
        // please-free line.
        double megsShort = requiredSpace - freeSpace;
        // Only the last XXX is replaced; if the text has none, lastIndexOf returns -1 and
        // substring throws StringIndexOutOfBoundsException.
        String megsNeededLine = new StringBuffer().append(megsNeededText.substring(0, megsNeededText.lastIndexOf("XXX"))).append(decimalFormatter.format(requiredSpace)).append(megsNeededText.substring(megsNeededText.lastIndexOf("XXX") + 3)).toString();
        String megsFreeLine = new StringBuffer().append(megsFreeText.substring(0, megsFreeText.lastIndexOf("XXX"))).append(decimalFormatter.format(freeSpace)).append(megsFreeText.substring(megsFreeText.lastIndexOf("XXX") + 3)).toString();
        // A shortfall under one megabyte, such as 0.4, or a zero or negative one, uses the
        // alternate text, which carries no number.
        if (megsShort < 1) {
            pleaseFreeLine = pleaseFreeAltText;
        } else {
            pleaseFreeLine = new StringBuffer().append(pleaseFreeText.substring(0, pleaseFreeText.lastIndexOf("XXX"))).append(decimalFormatter.format(megsShort)).append(pleaseFreeText.substring(pleaseFreeText.lastIndexOf("XXX") + 3)).toString();
        }
        consoleUtils.wprintln(warningText);
        IASys.out.println();
        consoleUtils.wprintln(new StringBuffer().append(megsNeededLine).append(" ").append(megsFreeLine).toString());
        IASys.out.println();
        IASys.out.println(new StringBuffer().append("   ").append(installPath).toString());
        IASys.out.println();
        // The please-free line is printed only in UI mode 3, so on the exit path the report shows
        // just the sizes and the path.
        if (LaunchOptions.getUiMode() == 3) {
            consoleUtils.wprintln(pleaseFreeLine);
        }
    }
    public String getTitle() {
        return getResourceString("CheckDiskSpaceConsole.title");
    }
    /**
     * Resolves a class by name and rethrows a missing class as NoClassDefFoundError.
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
