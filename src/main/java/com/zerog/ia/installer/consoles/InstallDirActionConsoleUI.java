/*
 * Asks the console user for the installation directory and stores it through the installer
 * resources service. The default comes from the resources on the first run, and the last accepted
 * directory is kept in an instance field, so a later visit shows both and offers the chosen one
 * when Enter is pressed. Input loops until a directory passes the checks that apply to it: an
 * absolute path, not an existing file, confirmed by the user, writable according to
 * canWriteDirectory and accepted by ZeroGPathUtil.isValidPath.
 */
package com.zerog.ia.installer.consoles;

import com.zerog.ia.api.priv.InstallConsole;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.ZGInstallConsole;
import com.zerog.ia.installer.actions.InstallConsoleAction;
import com.zerog.ia.installer.actions.InstallDirActionConsole;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import unnamed.ZeroGFileUtil;
import unnamed.ZeroGPathUtil;

public class InstallDirActionConsoleUI extends ZGInstallConsole
{
  private String defaultDir = null;
  private String chosenDir = null;
  /**
   * Read once when the class loads and used to compare paths case-insensitively on Windows.
   */
  private static String osName = System.getProperty("os.name");
  public static Class consoleUtilsClass;
  public static Class installerResourcesClass;

  public InstallDirActionConsoleUI(InstallConsoleAction action)
  {
    super(action);
  }

  public void executeConsoleAction() throws PreviousRequestException
  {
    ConsoleUtils consoleUtils = (ConsoleUtils)
    		InstallConsole.cccp.getService((consoleUtilsClass == null) ? 
    										InstallDirActionConsoleUI.consoleUtilsClass = InstallDirActionConsoleUI.loadClass("com.zerog.ia.api.pub.ConsoleUtils") 
    										: InstallDirActionConsoleUI.consoleUtilsClass );
    
    InstallerResources installerResources = (InstallerResources)
			InstallConsole.cccp.getService((installerResourcesClass==null) ? 
				installerResourcesClass=InstallDirActionConsoleUI.loadClass("com.zerog.ia.api.pub.InstallerResources") 
				: InstallDirActionConsoleUI.installerResourcesClass);

    String additionalText = ((InstallDirActionConsole)super.consoleAction).getAdditionalText();
    String prompt = ((InstallDirActionConsole)super.consoleAction).getPrompt();
    String promptMain = getResourceString("InstallDirActionConsole.promptMain");
    String promptWithDefault = getResourceString("InstallDirActionConsole.promptWithDefault");
    String defaultDirLabel = getResourceString("InstallDirActionConsole.defaultDirStr");
    String chosenDirLabel = getResourceString("InstallDirActionConsole.chosenDirStr");
    boolean isDefault = true;
    
    // Both fields are filled only once, so later runs keep the first default and the last accepted
    // directory.
    if (this.defaultDir == null) {
      this.defaultDir = installerResources.getInstallDirectory().trim();
    }
    if (this.chosenDir == null) {
      this.chosenDir = this.defaultDir;
    }
    
    if ((additionalText != null) && (!additionalText.equals("")))
    {
      consoleUtils.wprintln(additionalText);
      IASys.out.println();
    }
    consoleUtils.wprintln(prompt);
    IASys.out.println();
    IASys.out.println(new StringBuffer().append("  ").append(defaultDirLabel).append(this.defaultDir).toString());
    // On Windows, C:\App and c:\app count as the same directory; on other systems case matters.
    if (osName != null && osName.toLowerCase().indexOf("windows") != -1)
      isDefault = this.chosenDir.trim().equalsIgnoreCase(this.defaultDir);
    else {
      isDefault = this.chosenDir.trim().equals(this.defaultDir);
    }
    if (!isDefault)
    {
      IASys.out.println();
      IASys.out.println(new StringBuffer().append("->").append(chosenDirLabel).append(this.chosenDir).toString());
    }
    
    boolean valid;
    String dir = "";
    do
    {
      IASys.out.println();
      // The prompt text depends on whether an earlier run accepted a non-default directory, since
      // Enter then keeps that directory.
      if (isDefault)
        dir = consoleUtils.promptAndGetValue(promptMain, false);
      else {
          dir = consoleUtils.promptAndGetValue(promptWithDefault, false);
      }
      // Empty input accepts the current default or chosen directory without the absolute-path
      // check or the confirmation, but it still goes through the writability and validity checks
      // below.
      if (dir == null || dir.trim().equals("")) {
          if (isDefault)
              dir = this.defaultDir;
          else {
              dir = this.chosenDir;
          }
          valid = true;
      }
      else {
        // The word default, in any case, restores the original default directory, which still
        // needs confirmation.
        if (dir.trim().equalsIgnoreCase("default")) {
            dir = this.defaultDir;
            valid = true;
        }
        else {
            valid = ZeroGPathUtil.isAbsolutePath(dir);
        }
        if (valid)  {
            File file = new File(dir);
            // A path that names an existing file is rejected; any other path is canonicalized and
            // shown for a yes/no confirmation, and a no answer repeats the prompt.
            if (!file.isFile()) {
              dir = ZeroGFileUtil.getCanonicalPath(file);
              IASys.out.println();
              valid = consoleUtils.promptAndYesNoChoice(new StringBuffer().append(InstallConsole.cccp.getValue("InstallDirActionConsole.installDirIsStr")).append(dir).append("\n").append(InstallConsole.cccp.getValue("GenericConsoleStrings.isThisCorrect")).toString());
            }
            else {
              valid = false;
              IASys.out.println();
              IASys.out.println(InstallConsole.cccp.getValue("InstallDirActionConsole.suppliedPathStr"));
              IASys.out.println();
              IASys.out.println(new StringBuffer().append("   ").append(dir).toString());
              IASys.out.println();
              IASys.out.println(InstallConsole.cccp.getValue("InstallDirActionConsole.cannotOverwriteStr"));
            }
        }
        else {
            IASys.out.println();
            consoleUtils.wprintln(InstallConsole.cccp.getValue("InstallDirActionPanel.alertDialog.relativePath"));
        }
      }
      // Runs for every answer accepted so far, including Enter and default.
      if (valid) {
        valid = canWriteDirectory(dir);
        if (!valid) {
            IASys.out.println();
            consoleUtils.wprintln(InstallConsole.cccp.getValue("InstallDirActionConsole.alertDialog.text"));
        }
        else if (!(valid = ZeroGPathUtil.isValidPath(dir))) {
            IASys.out.println();
            consoleUtils.wprintln(InstallConsole.cccp.getValue("InstallDirActionPanel.alertDialog.invalidPath"));
        }
      }
    } while (!valid);
    
    // Reached only once a directory passes, so the resources and chosenDir always hold an accepted
    // value.
    installerResources.setInstallDirectory(dir);
    this.chosenDir = dir;
  }

  /**
   * Tests writability by creating and deleting a probe file in the nearest existing ancestor of
   * path; any exception during the write makes it return false.
   */
  private boolean canWriteDirectory(String path)
  {
    boolean writable = true;
    File dir = new File(path);
    String separator = System.getProperty("file.separator");
    int i = 0;
    File testFile;
    // Example: for /opt/app/new where only /opt exists, the loop climbs to /opt/app and then to
    // /opt.
    while (!dir.exists()) {
      // Walk up to the nearest existing parent directory
      i = dir.getPath().lastIndexOf(separator);
      if (i > -1)
      {
        testFile = new File(dir.getPath().substring(0, i));
        dir = testFile;
      }
      else
      {
        // No separator left; test from here
        break;
      }
    }
    // Creates dir if the walk stopped at a path that does not exist; an existing dir is left as it
    // is.
    dir.mkdirs();
    try
    {
      // The probe name tries ia_test first, then test1, test2 and so on until no file of that name
      // exists, so an existing file is not reused.
      testFile = new File(new StringBuffer().append(dir.getPath()).append(separator).append("ia_test").toString());
      i = 1;
      while (testFile.exists())
      {
        testFile = new File(new StringBuffer().append(dir.getPath()).append(separator).append("test").append(i).toString());
        i++;
      }
      PrintStream stream = new PrintStream(new FileOutputStream(testFile));
      stream.println("I can write here!");
      stream.close();
      testFile.delete();
    }
    catch (Exception e)
    {
      writable = false;
    }
    return writable;
  }

  public String getTitle()
  {
    return ((InstallDirActionConsole)super.consoleAction).getStepTitle();
  }
  public static Class loadClass(String className) {
      try {
          return Class.forName(className);
       }
      catch (ClassNotFoundException exc) {
          throw new NoClassDefFoundError(exc.getMessage());
      }
  }
  
}
