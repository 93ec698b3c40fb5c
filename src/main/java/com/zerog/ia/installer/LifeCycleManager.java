/*
 * Runs one installer or uninstaller session, from the command-line arguments to process exit.
 * runInstaller pushes a fresh InstallerMetaData and then calls prepareInstaller, which loads the
 * preinstaller or uninstaller properties, parses the launch options, checks the platform and
 * settles the locale. Control then takes the GUI path (splash, setUpInstaller, rules, preflight,
 * AAMgr start) or the console path (setUpInstaller, rules, preflight, pre-install sequence,
 * install, post-install sequence). setUpInstaller loads and verifies the script and sets up
 * variables, magic folders and UI support. Normal completion, rule failures, UI errors and
 * shutdown requests from the installer and uninstaller listeners all go through shutdown, which
 * writes output, commits the registry, cleans up and exits when this manager is root.
 */
package com.zerog.ia.installer;

import com.zerog.ia.api.pub.PreviousRequestException;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.ProgressMonitor;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.VariableSnapshotManager;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.service.ServiceManagerFacade;
import com.zerog.ia.platform.Sys;
import com.zerog.ui.gui.iStandardDialog;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.beans.Beans;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.ZipFile;

import javax.swing.JFrame;

import unnamed.ExtendedProperties;
import unnamed.ArchiveAccess;
import unnamed.ImageLoader;
import unnamed.PlatformChecker;
import unnamed.PlatformSupport;
import unnamed.DialogFactory;
import unnamed.VersionCheck;
import unnamed.LocaleSettings;
import unnamed.DebugLog;
import unnamed.RegistryLoadException;
import unnamed.UninstallerEvent;
import unnamed.UninstallerListener;
import unnamed.ProductInfo;
import unnamed.ShutdownEvent;
import unnamed.InstallShutdownListener;
import unnamed.InstallRegistry;
import unnamed.TempDirectory;
import unnamed.SplashFactory;
import unnamed.LocaleSplash;
import unnamed.SplashWindow;
import unnamed.LocaleChooser;
import unnamed.LocaleEntries;
import unnamed.LocaleEntry;
import unnamed.StartupMonitor;
import unnamed.Platform;
import unnamed.ProgressBar;
import unnamed.FileCleaner;
import unnamed.DirectoryScanner;
import unnamed.ScriptDigest;
import unnamed.ScriptModifiedException;
import unnamed.ScriptLoader;
import unnamed.LaunchOptions;
import unnamed.InstallerResourceSetup;
import unnamed.GuiDefaults;
import unnamed.UiModes;
import unnamed.PreloadablePanel;
import com.zerog.ia.api.pub.ConsoleUtils;
import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import unnamed.PreflightTask;
import unnamed.StartupFlags;
import unnamed.Preloader;
import unnamed.Bootstrap;
import com.zerog.ia.api.pub.IASys;
import unnamed.MonitorSettings;
import unnamed.LocalizedStrings;

public class LifeCycleManager
{
  /**
   * Static, so every LifeCycleManager shares it. The top element is the metadata that
   * currentMetaData returns, and pushMetaData and popMetaData calls must stay balanced.
   */
  private static Stack metaDataStack = new Stack();
  /**
   * Only checkInstallRules, on the console path, sets this. showSplash shows the splash only while
   * it is true, so the GUI path, which never calls checkInstallRules, always shows it.
   */
  private boolean rulesPassed = true;
  private VariableFacade variableFacade = VariableFacade.getInstance();
  private Installer installer;
  /**
   * Set only by resolveLocale. It is true when the preinstaller lists at least two usable locales
   * and the LocaleChooser has more than one entry. It then makes the splash or the console ask the
   * user to choose.
   */
  private boolean multiLocale;
  /**
   * Filtered list parsed from the preinstaller "Locales" property. It stays null unless
   * resolveLocale runs for an install that has preinstaller properties and no locale argument.
   */
  private Locale[] locales;
  /**
   * Starts as English and is overwritten in turn by the preinstaller DefaultLanguage, the
   * command-line locale, the uninstaller defaultlocale, resolveLocale and finally any choice the
   * user makes.
   */
  private Locale locale = Locale.ENGLISH;
  /**
   * Stays null when uninstalling or when preinstaller.properties could not be loaded, and many
   * methods branch on that null.
   */
  private Properties preinstallerProperties;
  private Properties uninstallerProperties;
  private InstallShutdownListener installListener;
  private UninstallerListener uninstallListener;
  /**
   * When false, loadInstallerScript reads the script from the zip at zipPath instead of the system
   * classpath. Both fields are set together by setZipToLoadScriptFrom.
   */
  private boolean loadScriptFromClasspath = true;
  private String zipPath = null;
  /**
   * Holds the default AWT toolkit that createSplashScreen fetches. It stays null if fetching it
   * threw.
   */
  public static Object toolkit;
  /**
   * When false, shutdown and its helpers skip the registry commit, replay storage,
   * common-directory cleanup, loading of externalized properties and the final System.exit.
   */
  private boolean root = true;
  /**
   * Cache for the console preflight interface class, filled the first time runPreflight runs in
   * console mode.
   */
  public static Class preflightConsoleClass;
  
  /**
   * Entry point for a full run. Any Throwable except ThreadDeath is printed, recorded as an error
   * status and written to the status log, then rethrown to the caller. ThreadDeath is rethrown
   * without this reporting.
   */
  public void runInstaller(String[] args)
    throws Throwable
  {
    // The metadata gets its own variable manager and magic-folder table. It is pushed before
    // anything else runs so that currentMetaData returns it rather than creating a default one.
    InstallerMetaData metaData = new InstallerMetaData();
    metaData.setVariableManager(new VariableManager());
    metaData.setMagicFolders(new Hashtable());
    pushMetaData(metaData);
    try
    {
      prepareInstaller(args);
      if (LaunchOptions.isGui()) {
        runGuiInstall();
      } else {
        runConsoleInstall();
      }
    }
    catch (Throwable failure)
    {
      if (!(failure instanceof ThreadDeath)) {
        try
        {
          failure.printStackTrace(System.err);
          System.err.flush();
          
          IAStatus status = new IAStatus("Product Installer:        ");
          status.addError("The Installer has failed due to an Unhandled Exception", 96, failure.toString());
          
          IAStatusLog.getInstance().addStatus(status);
          IAStatusLog.getInstance().writeLog();
        }
        catch (Throwable logFailure)
        {
          logFailure.printStackTrace();
        }
      }
      throw failure;
    }
  }
  
  /**
   * Order matters. Properties are loaded once before the arguments are parsed and once after. The
   * second call only has an effect if the first left preinstallerProperties null, because
   * loadPreinstallerProperties returns early once they are set. A locale argument then overrides
   * DefaultLanguage, and resolveLocale skips the preinstaller locale list when that argument is
   * present.
   */
  public void prepareInstaller(String[] args)
  {
    Bootstrap.getInstance().start();
    IASys.init();
    loadPreinstallerProperties(false);
    LaunchOptions.parse(args);
    loadPreinstallerProperties(true);
    String localeArgument = LaunchOptions.getLocaleArgument();
    if (localeArgument != null) {
      locale = Platform.parseLocale(localeArgument);
    }
    try
    {
      // The platform check is skipped in design time. Design time is cleared at the end of this
      // method, so later checks see a normal run.
      if (!Beans.isDesignTime()) {
        PlatformChecker.getInstance().checkPlatform();
      }
    }
    catch (PlatformSupport.UnsupportedPlatformException unsupported)
    {
      // Reason 2 prints or shows a message and exits with 2005. Any other reason is rethrown and
      // reaches runInstaller's failure handling.
      switch (unsupported.reason)
      {
      case 2: 
        if (!LaunchOptions.isGui()) {
          IASys.err.println("Win64 not supported");
        } else {
          DialogFactory.createDialog("Win64 not supported", "The author of the package you are installing did not include support for this platform.").show();
        }
        System.exit(2005);
        
        break;
      default: 
        throw unsupported;
      }
    }
    // Ensures resolveLocale runs exactly once. In an uninstall it must run before
    // promptUninstallRestart, because the prompt's strings are looked up for the resolved locale.
    boolean loadedUninstaller = false;
    if (LaunchOptions.isUninstall())
    {
      // The uninstaller properties must be loaded before the Uninstaller receives them. If they
      // cannot be read, loadUninstallerProperties reports the error and exits.
      loadUninstallerProperties();
      
      Uninstaller ui = Uninstaller.getInstance();
      ui.loadProperties(uninstallerProperties);
      resolveLocale();
      loadedUninstaller = true;
      String descFile = ui.getUninstallDescriptorList().getRegistryFile().toString();
      promptUninstallRestart(descFile);
    }
    if (!loadedUninstaller) {
      resolveLocale();
    }
    if (StartupFlags.monitorEnabled) {
      StartupMonitor.instance.show(MonitorSettings.defaults);
    }
    // The version and environment banner goes to System.err, not to IASys.out.
    printVersionBanner(System.err, args);
    Beans.setDesignTime(false);
  }
  
  /**
   * Asks the user only during a GUI uninstall on Windows, and only when the descriptor file named
   * by descFile exists inside the temp directory. If the last button pressed reports 1, the
   * process exits with 1000. Any other result lets the uninstall continue.
   */
  private void promptUninstallRestart(String descFile)
  {
    iStandardDialog dialog = null;
    TempDirectory glueDir = TempDirectory.getInstance();
    if ((Platform.IS_WINDOWS) && (LaunchOptions.isUninstall()) && (new File(glueDir, descFile).exists()) && 
      (LaunchOptions.isGui()))
    {
      dialog = DialogFactory.createDialog(LocalizedStrings.getForLocale("UninstallRestart.title", locale), LocalizedStrings.getForLocale("UninstallRestart.message", locale));
      
      dialog.setAlertLevel(3);
      dialog.setCancelButtonVisible(true);
      dialog.setCancelButtonLabel(LocalizedStrings.getForLocale("UninstallRestart.continue", locale));
      dialog.setDefaultButtonLabel(LocalizedStrings.getForLocale("UninstallRestart.exit", locale));
      dialog.setVisible(true);
      if (dialog.getLastButtonPressed() == 1) {
        System.exit(1000);
      }
    }
  }
  
  private void setUiModeVariable()
  {
    // UiModes.names is indexed by the mode number, so a mode outside that array's range throws
    // here.
    variableFacade.setVariable("INSTALLER_UI", UiModes.names[LaunchOptions.getUiMode()]);
  }
  
  private void setWow64Variable()
  {
    // The variable is "YES" only on Windows, outside design time, when Sys reports WOW64. It is
    // "NO" in every other case.
    variableFacade.setVariable("IS_RUNNING_WOW64", (Platform.IS_WINDOWS) && (!Beans.isDesignTime()) && (Sys.isRunningWow64()) ? "YES" : "NO");
  }
  
  /**
   * Advances the script progress by seven increments when index is below limit, and does nothing
   * otherwise. For example, index 3 with limit 5 adds 7 increments, while index 5 with limit 5
   * adds none.
   */
  private static void advanceProgressIfBelow(int index, int limit)
  {
    if (index < limit) {
      for (int i = 0; i < 7; i++) {
        ProgressMonitor.updateScriptIncrement();
      }
    }
  }
  
  /**
   * In every mode except 4 (silent), resources are preloaded first: on a background thread except
   * on macOS, where the preload runs on this thread. After installer.preflight, console mode (3)
   * starts threads for the pre-install actions that implement the console preflight class. AWT (1)
   * and Swing (2) preflight both action lists here. Silent mode does no preflight beyond
   * installer.preflight.
   */
  private void runPreflight()
  {
    if (LaunchOptions.getUiMode() != 4) {
      if (!Platform.isMacOSX) {
        new Thread()
        {
          public void run()
          {
            Preloader.preload();
          }
        }.start();
      } else {
        Platform.preloadNow();
      }
    }
    installer.preflight();
    
    Vector preInstallActions = installer.getPreInstallActions();
    if (LaunchOptions.getUiMode() == 3)
    {
      // The class is looked up once and cached in the static field. If it is missing, classForName
      // throws NoClassDefFoundError.
      runPreflightThreads(preflightConsoleClass == null ? (preflightConsoleClass = classForName("com.zerog.ia.installer.util.PreflightableConsole")) : preflightConsoleClass, preInstallActions);
    }
    else if ((LaunchOptions.getUiMode() == 1) || (LaunchOptions.getUiMode() == 2))
    {
      // A limit of the list size plus 2 is above every index, so every pre-install action advances
      // progress. The post-install list uses the pre-install size as its limit. With 4 pre-install
      // and 6 post-install actions, post-install indices 0 to 3 advance progress and indices 4 and
      // 5 do not.
      preflightActions(preInstallActions, preInstallActions.size() + 2);
      Vector postInstallActions = installer.getPostInstallActions();
      preflightActions(postInstallActions, preInstallActions.size());
    }
  }
  
  /**
   * Below the limit, a non-panel action or a preloadable panel calls advanceProgressIfBelow three
   * times (21 increments), and a panel that cannot be preloaded calls it twice (14). Preloadable
   * panels have their loader run synchronously on this thread, and each action's elapsed time is
   * logged.
   */
  private void preflightActions(Vector actions, int limit)
  {
    for (int i = 0; i < actions.size(); i++)
    {
      Calendar calendar = Calendar.getInstance();
      InstallPiece piece = (InstallPiece)actions.elementAt(i);
      advanceProgressIfBelow(i, limit);
      if ((piece instanceof InstallPanelAction))
      {
        InstallPanelAction panelAction = (InstallPanelAction)piece;
        ZGInstallPanelProxy actionPanel = panelAction.getActionPanel();
        if ((actionPanel instanceof PreloadablePanel))
        {
          PreloadablePanel preloadablePanel = (PreloadablePanel)actionPanel;
          advanceProgressIfBelow(i, limit);
          preloadablePanel.getLoader().load();
        }
      }
      else
      {
        advanceProgressIfBelow(i, limit);
      }
      advanceProgressIfBelow(i, limit);
      DebugLog.logTiming("GUI LOAD TIMING: preflight '" + piece.getClass() + "' :" + Platform.elapsedSince(calendar));
    }
  }
  
  /**
   * Starts one PreflightThread for each action assignable to taskClass, pausing about 500 ms after
   * each start, and does not wait for the threads to finish. A null list starts nothing. Matching
   * objects are cast to PreflightTask, so taskClass's instances must implement it.
   */
  private static void runPreflightThreads(Class taskClass, Vector actions)
  {
    for (int i = 0; (actions != null) && (i < actions.size()); i++)
    {
      Object obj = actions.elementAt(i);
      if (taskClass.isAssignableFrom(obj.getClass()))
      {
        PreflightTask task = (PreflightTask)obj;
        new PreflightThread(task).start();
        try
        {
          Thread.yield();
          Thread.sleep(500L);
          Thread.yield();
        }
        catch (Exception ignored) {}
      }
    }
  }
  
  /**
   * Returns whether setUpInstaller succeeded. Only console mode (3) with several locales asks for
   * a locale, and macOS is forced to English instead. Arabic or Hebrew locale strings go to
   * showErrorMessage, which ends in shutdown.
   */
  private boolean prepareConsoleMode()
  {
    IASys.out.println("Preparing " + UiModes.names[LaunchOptions.getUiMode()] + " Mode Installation...");
    IASys.out.println();
    if ((multiLocale) && (LaunchOptions.getUiMode() == 3)) {
      if (!Platform.isMacOSX) {
        chooseLocale();
      } else {
        locale = Locale.ENGLISH;
      }
    }
    if ((locale.toString().startsWith("ar")) || (locale.toString().startsWith("iw"))) {
      showErrorMessage("", "", "Arabic and Hebrew locales are not supported in console and silent modes.");
    }
    boolean ready = setUpInstaller();
    if (ready)
    {
      String title = variableFacade.substitute("$PRODUCT_NAME$");
      String credit = "(created with InstallAnywhere by Example Vendor)";
      // The credit string is 48 characters long, so a 20-character title gets 11 spaces and the
      // line totals 79. A title longer than 31 characters makes padding negative, and the loop
      // then adds nothing.
      int padding = 79 - credit.length() - title.length();
      for (int i = 0; i < padding; i++) {
        title = title + " ";
      }
      printBanner(title + credit);
    }
    return ready;
  }
  
  /**
   * On failure the message is printed, an error status is recorded and shutdown runs with the
   * installer's reboot flag. When this manager is root, that call exits the process.
   */
  private void checkInstallRules()
  {
    rulesPassed = installer.checkRules();
    if (!rulesPassed)
    {
      IASys.out.println();
      IASys.out.println(installer.getRulesFailedMessage());
      
      IAStatus status = new IAStatus("Installer:                " + variableFacade.substitute("$PRODUCT_NAME$"));
      status.addError("Nothing was installed on this system", 94, installer.getRulesFailedMessage());
      
      IAStatusLog.getInstance().addStatus(status);
      shutdownNormally(installer.getShouldRebootOnWindows());
    }
  }
  
  /**
   * Runs the steps in a fixed order: rules, console authorization, preflight, sequence init,
   * pre-install sequence, install, post-install sequence, shutdown. install() is skipped in an
   * uninstall, because configureConsoleInstaller has already swapped the uninstall actions into
   * the pre- and post-install lists.
   */
  public void runConsoleInstall()
  {
    if (prepareConsoleMode())
    {
      checkInstallRules();
      installer.authorizeConsoleInstaller();
      DebugLog.logStep("Pre-flighting resources...");
      runPreflight();
      
      DebugLog.logStep("Initializing sequences runner...");
      ConsoleBasedAAMgr.forInstaller(installer).init(installer);
      
      DebugLog.logStep("Running pre-install sequence...");
      ConsoleBasedAAMgr.forInstaller(installer).runPreInstall();
      if (!LaunchOptions.isUninstall())
      {
        DebugLog.logStep("Installing...");
        installer.install();
      }
      DebugLog.logStep("Running post-install sequence...");
      ConsoleBasedAAMgr.forInstaller(installer).runPostInstall();
      if (LaunchOptions.getUiMode() == 4) {
        IASys.out.println("\nInstallation Complete.");
      }
      shutdownNormally(installer.getShouldRebootOnWindows());
    }
    else
    {
      showUiSupportError("Unable to load and to prepare the installer in console or silent mode.");
    }
  }
  
  /**
   * AWT mode (1) uses a plain Frame and the other modes use a JFrame. addNotify creates the
   * frame's native peer before the splash is built on it. With several locales, the splash is
   * shown on this thread and polled every 500 ms until a locale is chosen or the user cancels.
   * Cancelling shuts down, and a chosen locale replaces locale.
   */
  private SplashWindow createSplashScreen()
  {
    try
    {
      toolkit = Toolkit.getDefaultToolkit();
    }
    catch (Throwable ignored) {}
    Frame frame = null;
    if (LaunchOptions.getUiMode() == 1) {
      frame = new Frame();
    } else {
      frame = new JFrame();
    }
    frame.addNotify();
    SplashWindow splash = createSplash(frame);
    if (splash != null) {
      if (multiLocale)
      {
        showSplash(splash);
        while ((!((LocaleSplash)splash).isLocaleChosen()) && (!((LocaleSplash)splash).isCancelled())) {
          try
          {
            Thread.sleep(500L);
          }
          catch (InterruptedException interrupted)
          {
            System.err.println(interrupted);
          }
        }
        if (((LocaleSplash)splash).isCancelled()) {
          shutdownNormally(false);
        }
        locale = ((LocaleSplash)splash).getSelectedLocale();
      }
      else
      {
        // With one locale, the splash is shown on a separate thread at priority 10, and this
        // thread waits 500 ms before returning.
        new Thread("showUserSplash")
        {
          public void run()
          {
            setPriority(10);
            LifeCycleManager.showSplashFor(LifeCycleManager.this, splash);
          }
        }.start();
        try
        {
          Thread.sleep(500L);
        }
        catch (Exception ignored) {}
      }
    }
    return splash;
  }
  
  /**
   * Does something only when the rules fail: it pushes the splash progress near full, authorizes
   * against the splash's owner window and shows the rules-failed dialog. When the rules pass,
   * authorization happens later in waitAndAuthorizeGui.
   */
  private void waitAndAuthorizeGui_rulesFailure(SplashWindow splash)
  {
    if (!installer.checkRules())
    {
      advanceSplashProgress(splash);
      installer.authorizeGUIInstaller(splash.getOwnerWindow());
      installer.showRulesFailedDialog();
    }
  }
  
  /**
   * Tries to create an optional class by name through its no-argument constructor, and any
   * exception is ignored. The splash is created before setUpInstaller because a locale chosen on
   * the splash must already be set when setUpInstaller applies it.
   */
  private void runGuiInstall()
  {
    try
    {
      Class engineClass = Class.forName("com.ibm.sns.svk.AccessEngine");
      Constructor constructor = engineClass.getConstructor(null);
      constructor.newInstance(null);
    }
    catch (Exception ignored) {}
    SplashWindow splash = createSplashScreen();
    if (setUpInstaller())
    {
      waitAndAuthorizeGui_rulesFailure(splash);
      
      AAMgr.getInstance().setInstaller(installer);
      runPreflight();
      waitAndAuthorizeGui(splash);
    }
    else
    {
      showUiSupportError("Unable to load and to prepare the installer in GUI mode.");
    }
  }
  
  /**
   * The dashed underline is exactly as long as the text. For example, "Choose Locale..." gets 16
   * dashes.
   */
  private static void printBanner(String text)
  {
    IASys.out.println("===============================================================================");
    IASys.out.println(text);
    for (int i = 0; i < text.length(); i++) {
      IASys.out.print("-");
    }
    IASys.out.println();
    IASys.out.println();
  }
  
  /**
   * Maps mode 1 to AWT, 2 to Swing, 3 to console and 4 to silent support. Any other mode,
   * including 0, returns false.
   */
  private boolean supportsUiMode(Installer target)
  {
    switch (LaunchOptions.getUiMode())
    {
    case 1: 
      return target.getSupportsAWTUI();
    case 2: 
      return target.getSupportsSwingUI();
    case 3: 
      return target.getSupportsConsoleUI();
    case 4: 
      return target.getSupportsSilentUI();
    }
    return false;
  }
  
  private boolean isAwtOrSwingMode()
  {
    int mode = LaunchOptions.getUiMode();
    return (mode == 2) || (mode == 1);
  }
  
  /**
   * Returns false only when the script cannot be loaded. The locale is applied before the script
   * loads, and in an uninstall the install registry is loaded first. Variables from the properties
   * file are loaded after the magic folders and the default install set are set up.
   */
  private boolean setUpInstaller()
  {
    DebugLog.logStep("Setting the desired locale...");
    ExternalPropertyLoader.setLocale(locale);
    LocalizedStrings.setLocale(locale);
    if (LaunchOptions.isGui()) {
      LocalizedStrings.loadGuiResources();
    }
    LocaleSettings.apply(locale);
    if (LaunchOptions.isUninstall())
    {
      DebugLog.logStep("Loading uninstall registry...");
      InstallRegistry.getInstance().load(false);
    }
    DebugLog.logStep("Loading script...");
    installer = loadInstallerScript();
    if (installer == null)
    {
      DebugLog.logError("Unable to load the script.");
      return false;
    }
    DebugLog.logStep("Setting up the metadata...");
    currentMetaData().setInstaller(installer);
    if (LaunchOptions.isUninstall())
    {
      DebugLog.logStep("Configuring uninstall-specific user interface...");
      
      // An uninstall can force its own UI mode through preferredUIMode. A non-numeric value makes
      // parseInt throw NumberFormatException out of this method.
      String uiMode = uninstallerProperties.getProperty("preferredUIMode");
      if (uiMode != null)
      {
        LaunchOptions.setUiMode(Integer.parseInt(uiMode));
        // Only the GUI modes are checked here. For console and silent uninstalls,
        // configureConsoleInstaller turns support on just below.
        if (isAwtOrSwingMode()) {
          if (!supportsUiMode(installer))
          {
            IASys.err.println("UI Mode (" + UiModes.names[LaunchOptions.getUiMode()] + ") Not Supported");
            unregisterUninstallListener();
            System.exit(2006);
          }
        }
      }
      loadInstallVariables();
      if ((LaunchOptions.getUiMode() == 3) || (LaunchOptions.getUiMode() == 4)) {
        configureConsoleInstaller(installer);
      } else {
        configureUninstallInstaller(installer);
      }
      registerUninstallListener();
      
      // Uninstalls start from a new, empty default InstallSet.
      installer.setDefaultInstallSet(new InstallSet());
      
      VariableFacade.getInstance().setVariable("UNINSTALLER_TITLE", installer.getInstallFrameConfigurator().getUninstallerTitle());
    }
    DebugLog.logStep("Configuring user interface...");
    checkUiSupport();
    
    DebugLog.logStep("Initializing magic folders...");
    MagicFolder.setInitializePaths(installer, true);
    MagicFolder.initializeAllMagicFolderPaths();
    
    DebugLog.logStep("Setting the UI mode variable...");
    setUiModeVariable();
    
    DebugLog.logStep("Setting the isRunningWOW64 variable...");
    setWow64Variable();
    
    DebugLog.logStep("Defining the default install set...");
    installer.checkRulesAndSetDefaultInstallSet();
    
    DebugLog.logStep("Creating InstallerResources singleton...");
    InstallerResourceSetup.createInstance(installer);
    
    DebugLog.logStep("Loading variables from properties file...");
    variableFacade.loadVariables(LaunchOptions.getPropertiesFile());
    if (LaunchOptions.isUninstall()) {
      try
      {
        Uninstaller.getInstance().getUninstallDescriptorList().load();
        DebugLog.logStep("Finished loading the uninstall registry.");
      }
      catch (RegistryLoadException loadFailure)
      {
        Uninstaller.getInstance().handleException(loadFailure);
      }
    }
    if (preinstallerProperties != null)
    {
      DebugLog.logStep("Setting custom-code variables...");
      
      // When the preinstaller has no ia.custom.code.zip.size property, the variable is set to
      // "-1".
      String customCodeSize = preinstallerProperties.getProperty("ia.custom.code.zip.size", "-1");
      variableFacade.setVariable("$IA_CUSTOM_CODE_ZIP_SIZE$", customCodeSize);
    }
    if (LaunchOptions.isGui())
    {
      DebugLog.logStep("Configuring GUI fonts...");
      GuiDefaults.configureFonts();
      DebugLog.logStep("Configuring Installer frame size...");
      configureFrameSize();
    }
    return true;
  }
  
  /**
   * The INSTALLPANEL_WIDTH and INSTALLPANEL_HEIGHT variables override the frame configurator one
   * at a time. For example, a width of "640" with no height variable gives width 640 and the
   * configurator's height. In design time both variables are ignored, and a non-numeric value
   * throws NumberFormatException.
   */
  private void configureFrameSize()
  {
    Object widthValue = null;
    Object heightValue = null;
    if (!Beans.isDesignTime())
    {
      widthValue = VariableManager.getInstance().getVariable("INSTALLPANEL_WIDTH");
      heightValue = VariableManager.getInstance().getVariable("INSTALLPANEL_HEIGHT");
    }
    int width = widthValue != null ? Integer.parseInt(widthValue.toString()) : installer.getInstallFrameConfigurator().getInstallFrameWidth();
    int height = heightValue != null ? Integer.parseInt(heightValue.toString()) : installer.getInstallFrameConfigurator().getInstallFrameHeight();
    
    GuiDefaults.setFrameSize(new Dimension(width, height));
  }
  
  /**
   * Of the listener's events, only failure and exit do anything. A failure calls
   * reportUninstallerError, and an exit calls shutdown with the event's exit code and delete flag.
   */
  private void registerUninstallListener()
  {
    uninstallListener = new UninstallerListener()
    {
      public void onStart(UninstallerEvent event) {}
      
      public void onProgress(UninstallerEvent event) {}
      
      public void onStep(UninstallerEvent event) {}
      
      public void onFinish(UninstallerEvent event) {}
      
      public void onFailure(UninstallerEvent event)
      {
        handleUninstallerFailure();
      }
      
      public void onExit(UninstallerEvent event)
      {
        shutdownFor(LifeCycleManager.this, event.getExitCode(), event.isDeleteRequested());
      }
    };
    Uninstaller ui = Uninstaller.getInstance();
    ui.addListener(uninstallListener);
  }
  
  /**
   * Used for GUI uninstalls: the uninstall actions replace the install lists, and then the step
   * labels are rebuilt from those lists.
   */
  private void configureUninstallInstaller(Installer target)
  {
    swapUninstallActions(target);
    setInstallLabels(target);
  }
  
  /**
   * Console and silent support are forced on for uninstalls, then the uninstall actions are
   * swapped in.
   */
  private void configureConsoleInstaller(Installer target)
  {
    target.setSupportsConsoleUI(true);
    target.setSupportsSilentUI(true);
    swapUninstallActions(target);
  }
  
  /**
   * Looks for installvariables.properties in this order: the system classpath, then the
   * uninstaller jar's directory, then, for a macOS app bundle outside design time, the folder
   * holding the bundle. If none is found it returns without setting anything. Each property
   * becomes a variable of the same name. If load fails, the Properties stays empty and no
   * variables are set.
   */
  private void loadInstallVariables()
  {
    Properties properties = new Properties();
    InputStream inputStream = ClassLoader.getSystemResourceAsStream("installvariables.properties");
    if ((inputStream == null) && (Uninstaller.getInstance() != null))
    {
      try
      {
        inputStream = new FileInputStream(new File(Uninstaller.getInstance().getUninstallerJarDirectory(), "installvariables.properties"));
      }
      catch (IOException notFound)
      {
        DebugLog.logInfo("installvariables.properties not adjacent to uninstaller.jar");
      }
      if ((inputStream == null) && (Platform.isMacOSX) && (!Beans.isDesignTime()) && (Platform.isAppBundle()))
      {
        String uninstallerPath = Platform.getResourcePath("com/zerog/ia/installer/Uninstaller.class");
        File uninstallerFile = new File(uninstallerPath);
        // Walk up from the class file to the folder that holds the app bundle.
        String resourcePath = uninstallerFile.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParent();
        try
        {
          inputStream = new FileInputStream(new File(resourcePath, "installvariables.properties"));
        }
        catch (IOException notFound)
        {
          DebugLog.logInfo("installvariables.properties not found adjacent to Mac App bundle");
        }
      }
    }
    if (inputStream == null)
    {
      DebugLog.logInfo("Did not detect installvariables.properties file");
      return;
    }
    try
    {
      properties.load(inputStream);
    }
    catch (IOException loadFailure)
    {
      System.err.println("Not initializing variables from installer.");
    }
    Enumeration propertyNames = properties.keys();
    while (propertyNames.hasMoreElements())
    {
      String propertyName = (String)propertyNames.nextElement();
      String propertyValue = (String)properties.get(propertyName);
      VariableFacade.getInstance().setVariable(propertyName, propertyValue);
    }
  }
  
  /**
   * After this swap, code that runs the pre- and post-install lists runs the uninstall actions
   * instead.
   */
  private void swapUninstallActions(Installer target)
  {
    target.setPreInstallActions(target.getPreUninstallActions());
    target.setPostInstallActions(target.getPostUninstallActions());
  }
  
  /**
   * Builds the step labels: an intro label for the first pre-install panel, the uninstall progress
   * label, and a completion label for the first post-install panel. With 3 pre-install panels and
   * 2 post-install panels, the labels are [intro, progress, complete]. The pre-install panels get
   * index 0, progress gets 1 and the post-install panels get 2. With no pre-install panels,
   * progress gets 0 and the post-install panels get 1.
   */
  private void setInstallLabels(Installer target)
  {
    Vector labels = new Vector();
    int labelCount = 0;
    boolean hasIntro = false;
    Enumeration preActions = target.getPreInstallActions().elements();
    while (preActions.hasMoreElements())
    {
      Object action = preActions.nextElement();
      if ((action instanceof InstallPanelAction))
      {
        if (!hasIntro)
        {
          hasIntro = true;
          labels.addElement(LocalizedStrings.get("IntroAction.stepTitle"));
        
          ((InstallPanelAction)action).setLabelOption(2);
          labelCount++;
        }
        else
        {
          ((InstallPanelAction)action).setLabelOption(3);
        }
        ((InstallPanelAction)action).setLabelIndex(0);
      }
    }
    // labelCount is not increased after the completion label, so post-install panels use the index
    // of that label.
    int progressLabelIndex = labelCount;
    labels.addElement(LocalizedStrings.get("UnInstallerFrame.labelStr1"));
    labelCount++;
    
    boolean hasComplete = false;
    Enumeration postActions = target.getPostInstallActions().elements();
    while (postActions.hasMoreElements())
    {
      InstallPiece piece = (InstallPiece)postActions.nextElement();
      if ((piece instanceof InstallPanelAction))
      {
        if (!hasComplete)
        {
          hasComplete = true;
          labels.addElement(LocalizedStrings.get("UFinal.completeLbl"));
        
          ((InstallPanelAction)piece).setLabelOption(2);
        }
        else
        {
          ((InstallPanelAction)piece).setLabelOption(3);
        }
        ((InstallPanelAction)piece).setLabelIndex(labelCount);
      }
    }
    target.setInstallLabels(labels);
    target.setInstallProgressLabelOption(2);
    target.setInstallProgressLabelIndex(progressLabelIndex);
  }
  
  /**
   * Shows the locales in the chooser's order and pre-selects the one whose display name matches
   * the default locale, or -1 if none matches. IASys is disabled during the prompt and enabled
   * again afterwards. If PreviousRequestException is thrown, selection stays 0 and the first
   * ordered locale is used.
   */
  private void chooseLocale()
  {
    printBanner("Choose Locale...");
    LocaleChooser chooser = new LocaleChooser(locales);
    LocaleEntry[] entries = chooser.getEntries();
    String currentLocaleName = LocaleEntries.lookup(chooser.getDefaultLocale()).getDisplayName();
    Vector localeNames = new Vector(entries.length);
    int currentSelection = -1;
    LocaleEntry[] orderedLocales = chooser.order(entries);
    for (int i = 0; i < orderedLocales.length; i++) {
      localeNames.addElement(orderedLocales[i].getDisplayName());
    }
    currentSelection = localeNames.indexOf(currentLocaleName);
    
    int selection = 0;
    try
    {
      IASys.setEnabled(false);
      selection = ConsoleUtils.getInstance().createChoiceListAndGetValue("CHOOSE LOCALE BY NUMBER", localeNames, currentSelection);
    }
    catch (PreviousRequestException ignored) {}
    IASys.setEnabled(true);
    locale = orderedLocales[selection].getLocale();
    
    System.err.println("Selected Locale = " + orderedLocales[selection].getDisplayName());
  }
  
  /**
   * Picks the splash image from one of three sources. An install with preinstaller properties uses
   * SplashName, and only that case registers the splash's progress bar with ProgressMonitor. An
   * install with neither properties file uses the default splash. Everything else uses the
   * uninstaller's defaultUserSplashPath and defaultUserSplashName. Any exception falls back to the
   * default splash.
   */
  private SplashWindow createSplash(Frame frame)
  {
    SplashWindow splash;
    try
    {
      if ((!LaunchOptions.isUninstall()) && (preinstallerProperties != null))
      {
        if (multiLocale)
        {
          splash = SplashFactory.createLocaleSplash(ImageLoader.loadImage(preinstallerProperties.getProperty("SplashName")), locales, frame);
        }
        else
        {
          ComponentOrientation orientation = ComponentOrientation.LEFT_TO_RIGHT;
          // The language codes "ar" and "iw" give a right-to-left splash, and every other language
          // is left-to-right.
          if ((locale.getLanguage().equals("ar")) || (locale.getLanguage().equals("iw"))) {
            orientation = ComponentOrientation.RIGHT_TO_LEFT;
          }
          splash = SplashFactory.createSplash(ImageLoader.loadImage(preinstallerProperties.getProperty("SplashName")), true, Platform.IS_WINDOWS, frame, orientation);
        }
        ProgressMonitor.setProgressBar(splash.getProgressBar());
      }
      else if ((!LaunchOptions.isUninstall()) && (uninstallerProperties == null))
      {
        splash = createDefaultSplash(frame);
      }
      else
      {
        String splashPath = Platform.joinPath(uninstallerProperties.getProperty("defaultUserSplashPath"), uninstallerProperties.getProperty("defaultUserSplashName"));
        
        ComponentOrientation orientation = ComponentOrientation.LEFT_TO_RIGHT;
        if ((locale.getLanguage().equals("ar")) || (locale.getLanguage().equals("iw"))) {
          orientation = ComponentOrientation.RIGHT_TO_LEFT;
        }
        splash = SplashFactory.createSplash(ImageLoader.loadImage(splashPath), true, Platform.IS_WINDOWS, frame, orientation);
      }
    }
    catch (Exception splashFailure)
    {
      System.err.println("Main: falling back to default splash image path " + splashFailure);
      splash = createDefaultSplash(frame);
    }
    splash.setFrame(frame);
    return splash;
  }
  
  /**
   * Builds the default image path from Installer's defaults. It returns a LocaleSplash only for an
   * install with several locales, and otherwise a plain splash with the locale's text orientation.
   */
  private SplashWindow createDefaultSplash(Object frame)
  {
    String defaultSplashPath = Installer.getDefaultUserSplashPath();
    String defaultSplashName = Installer.getDefaultUserSplashName();
    defaultSplashPath = Platform.joinPath(defaultSplashPath, defaultSplashName);
    if ((LaunchOptions.isUninstall()) || (!multiLocale))
    {
      ComponentOrientation orientation = ComponentOrientation.LEFT_TO_RIGHT;
      if ((locale.getLanguage().equals("ar")) || (locale.getLanguage().equals("iw"))) {
        orientation = ComponentOrientation.RIGHT_TO_LEFT;
      }
      return SplashFactory.createSplash(ImageLoader.loadImage(defaultSplashPath), true, Platform.IS_WINDOWS, (Frame)frame, orientation);
    }
    return SplashFactory.createLocaleSplash(ImageLoader.loadImage(defaultSplashPath), locales, (Frame)frame);
  }
  
  /**
   * Does nothing during an uninstall or once the properties are loaded. On success,
   * DefaultLanguage (or "en" when absent) becomes both the locale and the default for localized
   * strings. Any failure leaves preinstallerProperties null, so a later call can try again with
   * the other location.
   */
  private void loadPreinstallerProperties(boolean besideInstaller)
  {
    if ((!LaunchOptions.isUninstall()) && (preinstallerProperties == null))
    {
      preinstallerProperties = new Properties();
      InputStream inputStream = null;
      try
      {
        inputStream = Platform.openResource("preinstaller.properties", besideInstaller);
        preinstallerProperties.load(inputStream);
        locale = new Locale(preinstallerProperties.getProperty("DefaultLanguage", "en"), "", "");
        
        LocalizedStrings.setDefaultLocale(locale);
      }
      catch (Exception loadFailure)
      {
        System.err.println("preinstaller.properties not found.");
        preinstallerProperties = null;
      }
      finally
      {
        try
        {
          if (inputStream != null) {
            inputStream.close();
          }
        }
        catch (IOException ignored) {}
      }
    }
  }
  
  /**
   * Prints the localized uninstaller error, shows it in a dialog in GUI mode and always exits with
   * 2000. On macOS under Java "1.3.0" it sleeps 5 seconds after showing the dialog and before
   * exiting.
   */
  private static void reportUninstallerError()
  {
    String message = LocalizedStrings.get("UnInstaller.exceptionStr");
    
    IASys.err.println(message);
    try
    {
      if (LaunchOptions.isGui())
      {
        DialogFactory.createDialog(message, "").show();
        if ((Platform.isMacOSX) && ("1.3.0".equals(Platform.javaVersion))) {
          Thread.sleep(5000L);
        }
      }
    }
    catch (Throwable ignored) {}
    System.exit(2000);
  }
  
  /**
   * Loads the properties only during an uninstall and only once. The defaultlocale property sets
   * both the default string locale and locale. An IOException reports the error through
   * reportUninstallerError, which exits the process.
   */
  private void loadUninstallerProperties()
  {
    if ((LaunchOptions.isUninstall()) && (uninstallerProperties == null))
    {
      uninstallerProperties = new Properties();
      InputStream inputStream = null;
      try
      {
        inputStream = Platform.openUninstallerResource("uninstaller.properties");
        uninstallerProperties.load(inputStream);
        
        LocalizedStrings.setDefaultLocale(new Locale(uninstallerProperties.getProperty("defaultlocale"), ""));
        
        locale = new Locale(uninstallerProperties.getProperty("defaultlocale"), "");
      }
      catch (IOException loadFailure)
      {
        System.err.println("uninstaller.properties not found.");
        uninstallerProperties = null;
        reportUninstallerError();
      }
      finally
      {
        try
        {
          inputStream.close();
        }
        catch (Exception ignored) {}
      }
    }
  }
  
  /**
   * An uninstall always ends with a single locale: the uninstaller's "locale" property if present,
   * otherwise the Uninstaller's own locale. An install with preinstaller properties and no locale
   * argument parses and filters the "Locales" list. For example, three usable locales with more
   * than one chooser entry set multiLocale. If multiLocale stays false, the first locale is used.
   * In any other case locale is left unchanged.
   */
  private void resolveLocale()
  {
    if (LaunchOptions.isUninstall())
    {
      multiLocale = false;
      if ((uninstallerProperties == null) || (uninstallerProperties.getProperty("locale") == null)) {
        locale = Uninstaller.getInstance().getLocale();
      } else {
        locale = Platform.parseLocale(uninstallerProperties.getProperty("locale"));
      }
    }
    else if ((preinstallerProperties != null) && (LaunchOptions.getLocaleArgument() == null))
    {
      String localeList = (String)preinstallerProperties.get("Locales");
      locales = filterUnsupportedLocales(parseLocales(localeList));
      LocaleChooser locChooser = new LocaleChooser(locales);
      if (locChooser.getEntries().length > 1) {
        multiLocale = (locales.length >= 2);
      }
      if (!multiLocale) {
        locale = locales[0];
      }
    }
  }
  
  /**
   * When VersionCheck.isAtLeast(15) holds, removes every candidate whose toString equals one of
   * the listed codes. For example, "en fr ru" keeps [en, fr], and "ru ko" keeps nothing, so it
   * returns the single "en" fallback from parseLocales. Any exception, or a false version check,
   * returns the candidates unchanged.
   */
  private static Locale[] filterUnsupportedLocales(Locale[] candidates)
  {
    if (VersionCheck.isAtLeast(15)) {
      try
      {
        Locale[] supported = new Locale[candidates.length];
        int count = 0;
        for (int i = 0; i < candidates.length; i++) {
          if ((!candidates[i].toString().equals("eu")) && (!candidates[i].toString().equals("pt_BR")) && (!candidates[i].toString().equals("ca")) && (!candidates[i].toString().equals("fr_CA")) && (!candidates[i].toString().equals("cs")) && (!candidates[i].toString().equals("da")) && (!candidates[i].toString().equals("nl")) && (!candidates[i].toString().equals("fi")) && (!candidates[i].toString().equals("el")) && (!candidates[i].toString().equals("hu")) && (!candidates[i].toString().equals("in")) && (!candidates[i].toString().equals("ko")) && (!candidates[i].toString().equals("no")) && (!candidates[i].toString().equals("pl")) && (!candidates[i].toString().equals("pu")) && (!candidates[i].toString().equals("ru")) && (!candidates[i].toString().equals("sk")) && (!candidates[i].toString().equals("sl")) && (!candidates[i].toString().equals("th")) && (!candidates[i].toString().equals("tr")) && (!candidates[i].toString().equals("he")) && (!candidates[i].toString().equals("ar")) && (!candidates[i].toString().equals("zh")))
          {
            supported[count] = candidates[i];
            count++;
          }
        }
        return count > 0 ? Arrays.copyOf(supported, count) : parseLocales(null);
      }
      catch (Exception filterFailure)
      {
        return candidates;
      }
    }
    return candidates;
  }
  
  /**
   * A null or blank list gives a single "en" locale. Otherwise the list is split on spaces and
   * tabs, so "en  fr_CA\tde" gives three locales, each parsed by Platform.parseLocale.
   */
  private static Locale[] parseLocales(String localeList)
  {
    if ((localeList == null) || (localeList.trim().equals("")))
    {
      Locale[] fallback = new Locale[1];
      fallback[0] = new Locale("en", "");
      return fallback;
    }
    StringTokenizer tokenizer = new StringTokenizer(localeList, " \t");
    Vector tokens = new Vector();
    while (tokenizer.hasMoreElements()) {
      tokens.addElement(tokenizer.nextElement());
    }
    Locale[] parsed = new Locale[tokens.size()];
    for (int i = 0; i < tokens.size(); i++) {
      parsed[i] = Platform.parseLocale((String)tokens.elementAt(i));
    }
    return parsed;
  }
  
  /**
   * Makes the splash visible only when the rules have not failed, but always pauses about 500 ms
   * so that the window can appear.
   */
  private void showSplash(SplashWindow splash)
  {
    if ((rulesPassed) && (splash != null)) {
      splash.setVisible(true);
    }
    try
    {
      Thread.yield();
      Thread.sleep(500L);
      Thread.yield();
    }
    catch (Exception ignored) {}
  }
  
  /**
   * Sets the bar to 5 below its maximum, so a maximum of 100 gives 95. A null splash is ignored.
   */
  private void advanceSplashProgress(SplashWindow splash)
  {
    if (splash != null)
    {
      ProgressBar progressBar = splash.getProgressBar();
      progressBar.setValue(progressBar.getMaximum() - 5);
    }
  }
  
  /**
   * Polls every 500 ms until the splash, shown by the showUserSplash thread, is visible. It then
   * pushes the progress near full, authorizes the GUI against the splash's owner window and hands
   * the splash to AAMgr to start the GUI sequence.
   */
  private void waitAndAuthorizeGui(SplashWindow splash)
  {
    if (splash != null) {
      while (!splash.isVisible()) {
        try
        {
          Thread.sleep(500L);
        }
        catch (InterruptedException interrupted)
        {
          System.err.println(interrupted);
        }
      }
    }
    advanceSplashProgress(splash);
    installer.authorizeGUIInstaller(splash.getOwnerWindow());
    
    AAMgr.getInstance().start(splash);
  }
  
  /**
   * Reads InstallScript.iap_xml from the system classpath, or from the zip set by
   * setZipToLoadScriptFrom. An uninstall that finds nothing on the classpath looks next to the
   * Uninstaller class instead, or in the folder holding the app bundle on macOS. The script is
   * checked against the manifest digest. A modified script goes to showErrorMessage, which shuts
   * down. A missing or unparsable script returns null.
   */
  private Installer loadInstallerScript()
  {
    InputStream inputStream = null;
    if (loadScriptFromClasspath)
    {
      inputStream = ClassLoader.getSystemResourceAsStream("InstallScript.iap_xml");
      if ((inputStream == null) && (LaunchOptions.isUninstall()))
      {
        try
        {
          String uninstallerPath = Platform.getResourcePath("com/zerog/ia/installer/Uninstaller.class");
          if (Platform.isMacOSX)
          {
            if (Platform.isAppBundle())
            {
              File uninstallerFile = new File(uninstallerPath);
              uninstallerPath = uninstallerFile.getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParentFile().getParent();
            }
            else
            {
              File uninstallerFile = new File(uninstallerPath);
              uninstallerPath = uninstallerFile.getParent();
            }
          }
          else
          {
            File uninstallerFile = new File(uninstallerPath);
            uninstallerPath = uninstallerFile.getParent();
          }
          File scriptFile = new File(uninstallerPath, "InstallScript.iap_xml");
          inputStream = new FileInputStream(scriptFile);
        }
        catch (Exception loadFailure)
        {
          loadFailure.printStackTrace();
          System.err.println(loadFailure);
          System.err.println("Direct loading for presumed pure java uninstaller script failed.");
        }
      }
    }
    else
    {
      try
      {
        ZipFile zipFile = new ZipFile(zipPath);
        inputStream = zipFile.getInputStream(zipFile.getEntry("InstallScript.iap_xml"));
      }
      catch (Exception zipFailure)
      {
        System.err.println("could not find script in zip");
      }
    }
    if (inputStream == null)
    {
      System.err.println("Couldn't find the InstallScript to run the installer from!");
      return null;
    }
    try
    {
      return ScriptLoader.loadVerified(inputStream, readScriptDigest());
    }
    catch (ScriptModifiedException modified)
    {
      DebugLog.logStep(modified.getMessage());
      showErrorMessage(LocalizedStrings.get("Installer.unexpectedChanges.title"), LocalizedStrings.get("Installer.unexpectedChanges.label"), LocalizedStrings.get("Installer.unexpectedChanges.message"));
    }
    catch (Exception parseFailure)
    {
      parseFailure.printStackTrace();
    }
    return null;
  }
  
  /**
   * Reads the IA-Digest attribute from the archive's manifest. It returns null when the attribute
   * is absent and otherwise the parsed ScriptDigest, which loadInstallerScript passes to
   * ScriptLoader.loadVerified.
   */
  public static ScriptDigest readScriptDigest()
    throws ArchiveAccess.EntryNotFoundException, IOException, ScriptModifiedException
  {
    InputStream inputStream = ArchiveAccess.getInstance().openEntry("META-INF/MANIFEST.MF");
    Manifest manifest = new Manifest(inputStream);
    inputStream.close();
    Attributes mainAttributes = manifest.getMainAttributes();
    String digestString = mainAttributes.getValue("IA-Digest");
    if (digestString == null) {
      return null;
    }
    return ScriptDigest.parse(digestString);
  }
  
  /**
   * Registers the shutdown listener before anything can fail. Mode 0 is always an error. Swing (2)
   * fails only when Swing is unsupported and AWT is either unsupported or running on macOS. Silent
   * (4) also accepts merge modules. An error goes to showErrorMessage, which ends in shutdown.
   * After that the status log gets the installer, authorization is checked, and only a root
   * manager loads externalized properties.
   */
  private void checkUiSupport()
  {
    registerInstallListener();
    String errorMessage = null;
    switch (LaunchOptions.getUiMode())
    {
    case 0: 
      errorMessage = LocalizedStrings.get("Installer.uiSupportError.message.narrative");
      break;
    case 1: 
      if (!installer.getSupportsAWTUI()) {
        errorMessage = LocalizedStrings.get("Installer.uiSupportError.message.narrative");
      }
      break;
    case 2: 
      if ((!installer.getSupportsSwingUI()) && ((!installer.getSupportsAWTUI()) || (Platform.isMacOSX))) {
        errorMessage = LocalizedStrings.get("Installer.uiSupportError.message.narrative");
      }
      break;
    case 3: 
      if (!installer.getSupportsConsoleUI()) {
        errorMessage = LocalizedStrings.get("Installer.uiSupportError.message.narrative");
      }
      break;
    case 4: 
      if ((!installer.getSupportsSilentUI()) && (!installer.getIsMergeModule())) {
        errorMessage = LocalizedStrings.get("Installer.uiSupportError.message.narrative");
      }
      break;
    }
    if (errorMessage != null) {
      showUiSupportError(errorMessage);
    }
    IAStatusLog.setInstaller(installer);
    installer.checkAuthorization();
    if (isRoot())
    {
      System.err.println("Loading externalized properties");
      installer.getExternalPropertyLoader().loadProperties();
    }
  }
  
  /**
   * The listener's field is kept so that shutdown can remove it from the installer before cleanup.
   */
  private void registerInstallListener()
  {
    installListener = new InstallShutdownListener()
    {
      public void shutdownRequested(ShutdownEvent event)
      {
        shutdownFor(LifeCycleManager.this, event.getExitCode(), event.isDeleteRequested());
      }
    };
    installer.addInstallListener(installListener);
  }
  
  /**
   * Prints the description, the version and the environment, which Platform.printEnvironment
   * writes with the arguments.
   */
  private static void printVersionBanner(PrintStream stream, String[] args)
  {
    stream.println("__________________________________________________________________________");
    stream.println();
    stream.println(ProductInfo.getDescription());
    stream.println("Version: " + ProductInfo.getVersion());
    Platform.printEnvironment(stream, args);
  }
  
  /**
   * Exit code 0 tells shutdown to use the status log's exit value instead.
   */
  private void shutdownNormally(boolean deleteCommonDir)
  {
    shutdown(0, deleteCommonDir);
  }
  
  private void showUiSupportError(String text)
  {
    showErrorMessage(LocalizedStrings.get("Installer.uiSupportError.message.title"), LocalizedStrings.get("Installer.uiSupportError.message.label"), text);
  }
  
  /**
   * Always writes text to System.err, and writes a bordered block to IASys.err unless quietConsole
   * is set. A dialog is shown in every mode except console and silent, and always on macOS. Any
   * dialog failure is ignored, and the method always ends with shutdown(2000, false).
   */
  private void showErrorMessage(String title, String message, String text)
  {
    System.err.println(text);
    if (!Platform.quietConsole)
    {
      IASys.err.println("=======================================================");
      IASys.err.println();
      IASys.err.println(message);
      IASys.err.println();
      IASys.err.println(text);
      IASys.err.println();
      IASys.err.println("=======================================================");
    }
    boolean showDialog = ((LaunchOptions.getUiMode() != 3) && (LaunchOptions.getUiMode() != 4)) || (Platform.isMacOSX);
    if (showDialog) {
      try
      {
        iStandardDialog dialog = DialogFactory.createDetailedDialog(title, message, text);
        
        dialog.setAlertLevel(1);
        dialog.setVisible(true);
        if ((Platform.isMacOSX) && ("1.3.0".equals(Platform.javaVersion))) {
          Thread.sleep(5000L);
        }
      }
      catch (Throwable t) {}
    }
    shutdown(2000, false);
  }
  
  private void unregisterUninstallListener()
  {
    Uninstaller ui = Uninstaller.getInstance();
    ui.removeListener(uninstallListener);
  }
  
  /**
   * Root only. A variable snapshot is taken, replay variables are stored if enabled, and the
   * status log is written. Any failure is printed so that shutdown can continue.
   */
  private void storeReplayVariables()
  {
    if (isRoot())
    {
      VariableSnapshotManager.getInstance().takeSnapshot();
      try
      {
        if (ReplayVariableManager.getInstance().getEnabled())
        {
          System.out.println("(X) storing replay variable manager");
          ReplayVariableManager.getInstance().store();
        }
        IAStatusLog.getInstance().writeLog();
      }
      catch (Throwable t)
      {
        t.printStackTrace();
        System.gc();
      }
    }
  }
  
  /**
   * Root only. The global registry is updated unless the installer says not to, and a null
   * installer means no update. Services are shut down and temp directories cleaned even if the
   * commit threw.
   */
  private void commitRegistry()
  {
    if (isRoot())
    {
      try
      {
        boolean updateRegistry = false;
        if (installer != null) {
          updateRegistry = !installer.getNotUpdateGlobalRegistry();
        }
        System.out.println("(X) commiting registry");
        InstallRegistry.getInstance().commit(updateRegistry);
      }
      catch (Throwable t)
      {
        t.printStackTrace();
        System.gc();
      }
      System.out.println("(X) shutting down service manager");
      ServiceManagerFacade.getInstance().shutdownServices();
      System.out.println("(X) cleaning up temporary directories");
      TempDirectory.cleanUp();
    }
  }
  
  /**
   * Deletes the Uninstaller's unremovable paths only after the descriptor list has loaded and the
   * uninstall phase was reached. A FileNotFoundException is printed and skipped.
   */
  private void cleanUnremovablePaths(boolean deleteCommonDir)
  {
    boolean canClean = (Uninstaller.getInstance().getUninstallDescriptorList().isLoaded()) && (Uninstaller.getInstance().getUninstallPhaseReached());
    if (canClean) {
      try
      {
        FileCleaner.deletePaths(Uninstaller.getInstance().getUnremovablePaths(), deleteCommonDir);
      }
      catch (FileNotFoundException notFound)
      {
        System.err.println("Unable to clean up due to: ");
        notFound.printStackTrace();
      }
    }
  }
  
  /**
   * Root only, and only when canCleanCommonDirectory allows it. It deletes the files listed in the
   * parent of the common directory. A null common directory or a FileNotFoundException is reported
   * and skipped.
   */
  private void cleanCommonDirectory(boolean deleteCommonDir)
  {
    if ((isRoot()) && (canCleanCommonDirectory()))
    {
      File directory = Installer.getCommonDirectory();
      if (directory == null)
      {
        System.err.println("Unable to locate the common directory in order to do cleanup.");
      }
      else
      {
        String parentPath = directory.getParent();
        DirectoryScanner tempDir = new DirectoryScanner(parentPath);
        try
        {
          FileCleaner.deletePaths(tempDir.listFiles(true), deleteCommonDir);
        }
        catch (FileNotFoundException notFound)
        {
          System.err.println("Unable to clean up due to: ");
          notFound.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Merge-module output is written first, then the listener is removed and the registry committed.
   * The uninstall and install branches each clean up their own paths. An exit code of 0 is
   * replaced by the status log's value, and any other code is kept, so shutdown(2000, false) exits
   * with 2000. Any Throwable exits with 2000. A manager that is not root does not exit and returns
   * to its caller.
   */
  private void shutdown(int exitCode, boolean deleteCommonDir)
  {
    System.err.println("SHUTDOWN REQUESTED");
    storeMergeModuleOutput();
    try
    {
      if (installer != null) {
        installer.removeInstallListener(installListener);
      }
      commitRegistry();
      if (LaunchOptions.isUninstall())
      {
        unregisterUninstallListener();
        cleanUnremovablePaths(deleteCommonDir);
        if (exitCode == 0) exitCode = IAStatusLog.getInstance().getExitValue();
        if (isRoot()) {
          System.exit(exitCode);
        }
      }
      else
      {
        storeReplayVariables();
        cleanCommonDirectory(deleteCommonDir);
        if (isRoot())
        {
          if (exitCode == 0) {
            exitCode = IAStatusLog.getInstance().getExitValue();
          }
          System.err.println("Exiting with exit code: " + exitCode);
          System.exit(exitCode);
        }
      }
    }
    catch (Throwable failure)
    {
      if (DebugLog.isEnabled()) {
        failure.printStackTrace();
      }
      System.exit(2000);
    }
    if (isRoot())
    {
      try
      {
        Thread.sleep(1000L);
      }
      catch (Throwable ignored) {}
      // Never return to the caller once the root process is exiting.
      while (true) {}
    }
  }
  
  /**
   * Runs only for merge modules. The output-variable list is split on '[', ',' and ']', so "[A,
   * B]" names A and B. Each variable that has a value is expanded and written to the properties
   * file named by __subinstaller.output.filename, and variables without a value are skipped. The
   * whole VariableManager is then saved when __subinstaller.variableManager.filename is set.
   */
  private void storeMergeModuleOutput()
  {
    if ((installer != null) && (installer.getIsMergeModule()))
    {
      VariableManager.getInstance().printVariables(System.out);
      Object outputVariables = VariableManager.getInstance().getVariable("__subinstaller.output.variables");
      if (outputVariables != null)
      {
        StringTokenizer tokenizer = new StringTokenizer(outputVariables.toString(), "[,]");
        Properties outputProperties = new ExtendedProperties();
        while (tokenizer.hasMoreTokens())
        {
          String name = tokenizer.nextToken().trim();
          Object value = VariableManager.getInstance().getVariable(name);
          if (value != null)
          {
            String expanded = VariableManager.getInstance().expand(value.toString());
            DebugLog.logOutput("OUTPUT VARIABLE: " + name + "=" + expanded);
            outputProperties.setProperty(name, expanded);
          }
        }
        try
        {
          File outputFile = new File(VariableManager.getInstance().getVariable("__subinstaller.output.filename").toString());
          outputProperties.store(new FileOutputStream(outputFile), "");
        }
        catch (IOException writeFailure)
        {
          writeFailure.printStackTrace();
        }
      }
      Object managerFileName = VariableManager.getInstance().getVariable("__subinstaller.variableManager.filename");
      if (managerFileName != null) {
        try
        {
          VariableManager.getInstance().saveTo(new File(managerFileName.toString()));
        }
        catch (IOException writeFailure)
        {
          writeFailure.printStackTrace();
        }
      }
    }
  }
  
  /**
   * True only when $MERGE_MODULE$ substitutes to exactly "true".
   */
  public static boolean isMergeModule()
  {
    return "true".equals(VariableFacade.getInstance().substitute("$MERGE_MODULE$"));
  }
  
  /**
   * Cleanup is allowed outside design time, off macOS, when Installer.findSeaLoc() exists and the
   * run is not a merge module.
   */
  private static boolean canCleanCommonDirectory()
  {
    return (!Beans.isDesignTime()) && (!Platform.isMacOSX) && (Installer.findSeaLoc().exists()) && (!isMergeModule());
  }
  
  /**
   * Must be called before setUpInstaller, since loadInstallerScript reads both fields.
   */
  public void setZipToLoadScriptFrom(String path)
  {
    loadScriptFromClasspath = false;
    zipPath = path;
  }
  
  public void setRoot(boolean root)
  {
    this.root = root;
  }
  
  public boolean isRoot()
  {
    return root;
  }
  
  /**
   * Never returns null. An empty stack first gets a default metadata with an empty magic-folder
   * table and a new VariableManager.
   */
  public static InstallerMetaData currentMetaData()
  {
    if (metaDataStack.empty())
    {
      InstallerMetaData metaData = new InstallerMetaData();
      metaData.setMagicFolders(new Hashtable());
      metaData.setVariableManager(new VariableManager());
      metaDataStack.push(metaData);
    }
    return (InstallerMetaData)metaDataStack.peek();
  }
  
  /**
   * Pushes the new metadata so that it is the top of the shared stack while the script loads and
   * the magic folders initialize, then pops and returns it, leaving the stack as it was.
   */
  public static InstallerMetaData loadMetaDataFromStream(InputStream inputStream)
  {
    InstallerMetaData metaData = new InstallerMetaData();
    pushMetaData(metaData);
    metaData.setVariableManager(new VariableManager());
    metaData.setMagicFolders(new Hashtable());
    metaData.setInstaller(ScriptLoader.load(inputStream));
    MagicFolder.setInitializePaths(metaData.getInstaller(), true);
    MagicFolder.initializeAllMagicFolderPaths();
    return popMetaData();
  }
  
  public static void pushMetaData(InstallerMetaData metaData)
  {
    metaDataStack.push(metaData);
  }
  
  /**
   * Returns null instead of throwing when the stack is empty.
   */
  public static InstallerMetaData popMetaData()
  {
    if (metaDataStack.empty()) {
      return null;
    }
    return (InstallerMetaData)metaDataStack.pop();
  }
  
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no try
   * block.
   */
  public static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException notFound)
    {
      throw new NoClassDefFoundError(notFound.getMessage());
    }
  }
  
  /**
   * Static bridge that lets the showUserSplash thread call the private showSplash.
   */
  public static void showSplashFor(LifeCycleManager manager, SplashWindow splash)
  {
    manager.showSplash(splash);
  }
  
  public static void handleUninstallerFailure()
  {
    reportUninstallerError();
  }
  
  /**
   * Static bridge that the installer and uninstaller listeners use to reach the private shutdown.
   */
  public static void shutdownFor(LifeCycleManager manager, int exitCode, boolean deleteCommonDir)
  {
    manager.shutdown(exitCode, deleteCommonDir);
  }
  
  /**
   * Runs one PreflightTask and retries it after each OutOfMemoryError, with no retry limit.
   * Between attempts it runs garbage collection, prints a message and sleeps 250 ms. Any other
   * exception ends the thread.
   */
  static class PreflightThread
    extends Thread
  {
    public PreflightTask task;
    
    public PreflightThread(PreflightTask task)
    {
      this.task = task;
    }
    
    public void run()
    {
      boolean worked = false;
      while (!worked)
      {
        try
        {
          task.preflight();
          worked = true;
        }
        catch (OutOfMemoryError outOfMemory)
        {
          worked = false;
          System.gc();
          System.gc();
          System.err.println("*** OutOfMemoryError occurred during preflight:\n    " + task);
          try
          {
            Thread.sleep(250L);
          }
          catch (Exception ignored) {}
          System.gc();
        }
      }
    }
  }
}
