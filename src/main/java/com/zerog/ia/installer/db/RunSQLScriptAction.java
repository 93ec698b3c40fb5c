/*
 * Runs a SQL script against a database during install and, as an uninstall service, another script
 * during uninstall. Connection settings are copied from the nearest DBHost among the visual
 * parents. Script paths come either from extracting a bundled resource into a folder or from an
 * existing path. executeScripts substitutes variables, checks the required fields, then configures
 * and runs a DBScriptRunner. Uninstall settings travel as twelve pipe-separated fields, which
 * getResourceArguments writes and parseArguments reads back in the same order, while display
 * names, bean properties and a reflective build step in zipTo serve the designer.
 */
package com.zerog.ia.installer.db;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.ResourceDependent;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.hosts.DBHost;
import com.zerog.ia.installer.hosts.DBHostable;
import com.zerog.ia.installer.hosts.ServerHost;
import com.zerog.ia.installer.resources.ResourceAction;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.ZGBuildOutputStream;
import com.zerog.util.zip.ZipCreator;

import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Driver;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.ClassInfoRegistry;
import unnamed.ZeroGResourceLocator;
import unnamed.ZeroGFileUtil;
import unnamed.ZeroGBuildErrors;
import unnamed.CustomCodeZipper;
import unnamed.DBScriptException;
import unnamed.DBScriptRunner;
import unnamed.DBScriptRunners;
import unnamed.JdbcScriptRunner;
import unnamed.Features;
import unnamed.InstallRegistry;
import unnamed.LocalizedStrings;
import unnamed.PasswordCodec;
import unnamed.PathRemappable;
import unnamed.PathRemapper;
import unnamed.SortComparisonObject;
import unnamed.StringUtil;

public class RunSQLScriptAction extends ResourceAction implements UninstallService, ResourceDependent, DBHostable, PathRemappable {
  /**
   * Localized texts used for display names and for the failure messages of executeScripts,
   * validateParameters and parseArguments.
   */
  public static final String visualName = LocalizedStrings.get("RunSQLScriptAction.visualName");
  public static final String noScriptSpecified = LocalizedStrings.get("RunSQLScriptAction.noScriptSpecified");
  public static final String installLogDescription = LocalizedStrings.get("Installer.installLog.runSQLScriptAction.description");
  public static final String archiveNotSpecified = LocalizedStrings.get("Installer.installLog.runSQLScriptAction.archiveNotSpecified");
  public static final String serverPathNotSpecified = LocalizedStrings.get("Installer.installLog.runSQLScriptAction.serverPathNotSpecified");
  public static final String serverPortNotSpecified = LocalizedStrings.get("Installer.installLog.runSQLScriptAction.serverPortNotSpecified");
  public static final String serverTypeNotSpecified = LocalizedStrings.get("Installer.installLog.runSQLScriptAction.serverTypeNotSpecified");
  public static final String usernameNotSpecified = LocalizedStrings.get("Installer.installLog.runSQLScriptAction.usernameNotSpecified");
  public static final String passwordNotSpecified = LocalizedStrings.get("Installer.installLog.runSQLScriptAction.passwordNotSpecified");
  public static final String jdbcDriverClassNotSpecified = LocalizedStrings.get("Installer.installLog.runSQLScriptAction.jdbcDriverClassNotSpecified");
  public static final String databaseNameNotSpecified = LocalizedStrings.get("Installer.installLog.runSQLScriptAction.databaseNameNotSpecified");
  public static final String connectionStringNotSpecified = LocalizedStrings.get("Installer.installLog.runSQLScriptAction.connectionStringNotSpecified");
  public static final String authenticationNotSet = LocalizedStrings.get("Installer.installLog.runSQLScriptAction.authenticationNotSet");
  public static final String delimiterNotSpecified = LocalizedStrings.get("Installer.installLog.runSQLScriptAction.delimiterNotSpecified");
  public static final String invalidNumberArgsUninstall = LocalizedStrings.get("Installer.installLog.runSQLScriptAction.invalidNumberArgsUninstall");
  private String serverPath = "";
  private String serverType = "";
  private String serverPort = "";
  private boolean authenticate = true;
  private String databaseName = "";
  private String username = "";
  private String password = "";
  private boolean alreadyEncrypted = false;
  private String jdbcDriverClass = "";
  private String customConnectionString = "";
  /**
   * Script source selector: 0 builds the path from the resource folder and file, and any other
   * value uses the existing-file path as given.
   */
  private int installScriptType = 0;
  private String installScriptResourcePath = "";
  private String installScriptResourceFile = "";
  private String installScriptExistingFilePath = "";
  private String installScriptDelimiter = ";";
  private int uninstallScriptType = 0;
  private String uninstallScriptResourcePath = "";
  private String uninstallScriptResourceFile = "";
  private String uninstallScriptExistingFilePath = "";
  private String uninstallScriptDelimiter = ";";
  private Driver jdbcDriver = null;
  /**
   * Created on first use by executeScripts and reused afterwards, so the runner kind follows the
   * server type seen on that first call.
   */
  private DBScriptRunner scriptRunner = null;
  /**
   * Lazily filled class caches; each is set by classForName the first time its expression runs.
   */
  public static Class runSQLScriptActionClass;
  public static Class installerClass;
  public static Class buildOutputStreamClass;
  public static Class hashtableClass;

  static {
    // Registers the class with its visual name and icon when the class loads.
    ClassInfoRegistry.register(runSQLScriptActionClass == null ? (runSQLScriptActionClass = classForName("com.zerog.ia.installer.db.RunSQLScriptAction")) : runSQLScriptActionClass, visualName, "com/zerog/ia/designer/images/actions/RunSQLScript.png");
  }

  /**
   * Walks up the visual parents and returns the first DBHost, or null when no ancestor is one.
   */
  public DBHost getDbHost() {
    InstallPiece installPiece;
    for (installPiece = this.getVisualParent(); installPiece != null && !(installPiece instanceof DBHost); installPiece = installPiece.getVisualParent()) {
    }

    return (DBHost)installPiece;
  }

  /**
   * Overwrites every connection field with the host's values; it dereferences getDbHost directly,
   * so a DBHost ancestor is required.
   */
  private void loadFromHost() {
    DBHost dBHost = this.getDbHost();
    this.serverPath = dBHost.getServerPath();
    this.serverType = dBHost.getServerType();
    this.serverPort = dBHost.getPort();
    this.authenticate = dBHost.getAuthenticate();
    this.username = dBHost.getUsername();
    this.password = dBHost.getPassword();
    this.databaseName = dBHost.getDatabaseName();
    this.jdbcDriverClass = dBHost.getJdbcDriverClass();
    this.customConnectionString = dBHost.getCustomConnectionString();
    this.alreadyEncrypted = dBHost.getAlreadyEncrypted();
  }

  /**
   * Reads the twelve fields written by getResourceArguments back into this object, in the same
   * order; any other count throws with the invalidNumberArgsUninstall message.
   */
  private void parseArguments(String string) throws Exception {
    // Empty fields are padded so the tokenizer still counts them.
    while(string.indexOf("||") > -1) {
      // Repeated until no pair remains, so runs of three or more separators are padded as well.
      string = StringUtil.replaceAll(string, "||", "| |");
    }

    // StringTokenizer drops empty tokens, so spaces at both ends keep an empty first or last field
    // countable: "|x" becomes " |x " with two tokens, and trim later removes the padding.
    string = new StringBuffer().append(" ").append(string).append(" ").toString();
    StringTokenizer stringTokenizer = new StringTokenizer(string, "|");
    if (stringTokenizer.countTokens() != 12) {
      throw new Exception(invalidNumberArgsUninstall);
    } else {
      this.serverPath = stringTokenizer.nextToken().trim();
      this.serverType = stringTokenizer.nextToken().trim();
      this.serverPort = stringTokenizer.nextToken().trim();
      // The fourth field is parsed as a boolean (true for "true" in any case), and it decides
      // whether executeScripts decrypts the password.
      this.alreadyEncrypted = new Boolean(stringTokenizer.nextToken().trim());
      this.username = stringTokenizer.nextToken().trim();
      this.password = stringTokenizer.nextToken().trim();
      this.databaseName = stringTokenizer.nextToken().trim();
      this.jdbcDriverClass = stringTokenizer.nextToken().trim();
      this.customConnectionString = stringTokenizer.nextToken().trim();
      this.uninstallScriptExistingFilePath = stringTokenizer.nextToken().trim();
      this.uninstallScriptDelimiter = stringTokenizer.nextToken().trim();
      // parseInt throws on a non-numeric last field; uninstall turns that exception into its error
      // result.
      this.uninstallScriptType = Integer.parseInt(stringTokenizer.nextToken().trim());
    }
  }

  /**
   * True when a script path is set without its delimiter, or when neither script path is set.
   */
  public boolean isInInvalidState() {
    return !this.getInstallScriptPath().equals("") && this.getInstallScriptDelimiter().equals("") || !this.getUninstallScriptPath().equals("") && this.getUninstallScriptDelimiter().equals("") || this.getInstallScriptPath().equals("") && this.getUninstallScriptPath().equals("");
  }

  public String getInstallScriptPath() {
    // Type 0 with an empty resource folder yields ""; otherwise the folder and file are joined and
    // made absolute.
    if (this.getInstallScriptType() == 0) {
      if (this.getInstallScriptResourcePath().equals("")) {
        return "";
      } else {
        File file = new File(this.getInstallScriptResourcePath(), this.getInstallScriptResourceFile());
        return file.getAbsolutePath();
      }
    } else {
      return this.getInstallScriptExistingFilePath();
    }
  }

  public String getUninstallScriptPath() {
    if (this.getUninstallScriptType() == 0) {
      if (this.getUninstallScriptResourcePath().equals("")) {
        return "";
      } else {
        // Joined with File.separator and left relative, unlike the install path; while the type is
        // 0 this string is what getResourceArguments records.
        String string = new StringBuffer().append(this.getUninstallScriptResourcePath()).append(File.separator).append(this.getUninstallScriptResourceFile()).toString();
        return string;
      }
    } else {
      return this.getUninstallScriptExistingFilePath();
    }
  }

  /**
   * Last name component of the install path, or "" when there is none.
   */
  public String getInstallScriptFileName() {
    if (this.getInstallScriptPath().equals("")) {
      return "";
    } else {
      File file = new File(this.getInstallScriptPath());
      return file.getName();
    }
  }

  public String getUninstallScriptFileName() {
    if (this.getUninstallScriptPath().equals("")) {
      return "";
    } else {
      File file = new File(this.getUninstallScriptPath());
      return file.getName();
    }
  }

  public String getVisualNameSelf() {
    // Design time shows the configured file names; at run time the name uses variable-substituted
    // names and the server type.
    return Beans.isDesignTime() ? this.buildDesignVisualName() : this.buildRuntimeVisualName();
  }

  /**
   * Examples: no scripts gives "<visualName>: <noScriptSpecified>", both scripts give
   * "<visualName>: a.sql - b.sql", and a single script shows only its own file name.
   */
  private String buildDesignVisualName() {
    if (this.getInstallScriptPath().equals("") && this.getUninstallScriptPath().equals("")) {
      return new StringBuffer().append(visualName).append(": ").append(noScriptSpecified).toString();
    } else if (!this.getInstallScriptPath().equals("") && !this.getUninstallScriptPath().equals("")) {
      return new StringBuffer().append(visualName).append(": ").append(this.getInstallScriptFileName()).append(" - ").append(this.getUninstallScriptFileName()).toString();
    } else {
      String string = this.getInstallScriptFileName();
      if (string.equals("")) {
        string = this.getUninstallScriptFileName();
      }

      return new StringBuffer().append(visualName).append(": ").append(string).toString();
    }
  }

  /**
   * For install script create.sql on server type X this returns "SQL Script 'create.sql' (X)"; the
   * type is left out when empty or when it contains generic, Generic or JDBC.
   */
  private String buildRuntimeVisualName() {
    String string = "SQL Script";
    if (!this.getInstallScriptPath().equals("")) {
      string = new StringBuffer().append(string).append(" '").append(InstallPiece.variableFacade.substitute(this.getInstallScriptFileName())).append("'").toString();
    }

    ServerHost serverHost = this.getDbHost();
    if (serverHost != null) {
      // Also overwrites this.serverType with the host's value as a side effect.
      this.serverType = serverHost.getServerType();
      if (!this.serverType.equals("") && this.serverType.indexOf("generic") < 0 && this.serverType.indexOf("Generic") < 0 && this.serverType.indexOf("JDBC") < 0) {
        string = new StringBuffer().append(string).append(" (").append(this.serverType).append(")").toString();
      }
    }

    return string;
  }

  /**
   * Runs one script and reports the outcome as a status: code 97 with a message on every failure,
   * 99 on success. Each setting passes through variable substitution before use.
   */
  private IAStatus executeScripts(String scriptPath, String delimiter) {
    String serverPath = InstallPiece.variableFacade.substitute(this.serverPath);
    String serverPort = InstallPiece.variableFacade.substitute(this.serverPort);
    String databaseName = InstallPiece.variableFacade.substitute(this.databaseName);
    String jdbcDriverClass = InstallPiece.variableFacade.substitute(this.jdbcDriverClass);
    String username = InstallPiece.variableFacade.substitute(this.username);
    String plainPassword = this.password;
    // A stored encrypted password is decrypted before substitution, so variables inside the
    // decrypted text are still expanded.
    if (this.password != null && this.password.length() > 0 && this.alreadyEncrypted) {
      plainPassword = PasswordCodec.decrypt(this.password, this.getInstaller());
    }

    String password = InstallPiece.variableFacade.substitute(plainPassword);
    String connectionString = InstallPiece.variableFacade.substitute(this.customConnectionString);
    String script = InstallPiece.variableFacade.substitute(scriptPath);
    String scriptDelimiter = InstallPiece.variableFacade.substitute(delimiter);
    // Checks run in this order and stop at the first failure; serverType is compared
    // unsubstituted.
    if (!this.authenticate) {
      return new IAStatus(this, authenticationNotSet, 97, "");
    } else if (this.serverType.equals("")) {
      return new IAStatus(this, serverTypeNotSpecified, 97, "");
    } else if (script.equals("")) {
      return new IAStatus(this, archiveNotSpecified, 97, "");
    } else if (scriptDelimiter.equals("")) {
      return new IAStatus(this, delimiterNotSpecified, 97, "");
    } else {
      try {
        if (this.scriptRunner == null) {
          this.scriptRunner = DBScriptRunners.forServerType(this.serverType);
        }

        if (this.scriptRunner instanceof JdbcScriptRunner) {
          ((JdbcScriptRunner)this.scriptRunner).setDriver(this.jdbcDriver);
        }

        // Runner-specific checks need the runner, so they come after it exists; a missing value
        // becomes an exception so it shares the catch below.
        String missing = this.validateParameters(serverPath, serverPort, username, password, databaseName, jdbcDriverClass, connectionString);
        if (!missing.equals("")) {
          throw new DBScriptException(missing);
        }

        this.configureRunner(serverPath, serverPort, username, password, databaseName, jdbcDriverClass, connectionString);
        this.scriptRunner.runScript(script, scriptDelimiter);
        this.scriptRunner.close();
      } catch (Exception exception) {
        // Any exception becomes a status message of the form "ClassName - message".
        return new IAStatus(this, new StringBuffer().append(exception.getClass().getName()).append(" - ").append(exception.getMessage()).toString(), 97, "");
      }

      return new IAStatus(this, "", 99, "");
    }
  }

  /**
   * Copies the already substituted connection values onto the runner; scriptRunner must be set
   * first.
   */
  public void configureRunner(String serverPath, String serverPort, String username, String password, String databaseName, String jdbcDriverClass, String connectionString) {
    this.scriptRunner.setServerPath(serverPath);
    this.scriptRunner.setServerPort(serverPort);
    this.scriptRunner.setUsername(username);
    this.scriptRunner.setPassword(password);
    this.scriptRunner.setDatabaseName(databaseName);
    this.scriptRunner.setJdbcDriverClass(jdbcDriverClass);
    this.scriptRunner.setConnectionString(connectionString);
  }

  /**
   * Returns the message for the first parameter the runner requires but which is empty, checked in
   * argument order, or "" when all required ones are present; with both username and password
   * missing only usernameNotSpecified is returned.
   */
  public String validateParameters(String serverPath, String serverPort, String username, String password, String databaseName, String jdbcDriverClass, String connectionString) {
    if (this.scriptRunner.requiresServerPath() && serverPath.equals("")) {
      return serverPathNotSpecified;
    } else if (this.scriptRunner.requiresServerPort() && serverPort.equals("")) {
      return serverPortNotSpecified;
    } else if (this.scriptRunner.requiresUsername() && username.equals("")) {
      return usernameNotSpecified;
    } else if (this.scriptRunner.requiresPassword() && password.equals("")) {
      return passwordNotSpecified;
    } else if (this.scriptRunner.requiresDatabaseName() && databaseName.equals("")) {
      return databaseNameNotSpecified;
    } else if (this.scriptRunner.requiresJdbcDriverClass() && jdbcDriverClass.equals("")) {
      return jdbcDriverClassNotSpecified;
    } else {
      return this.scriptRunner.requiresConnectionString() && connectionString.equals("") ? connectionStringNotSpecified : "";
    }
  }

  /**
   * Parses the recorded arguments, resolves and runs the uninstall script, and returns null on
   * success or when no script is recorded, otherwise a one-element array with the error text.
   */
  public String[] uninstall(String arguments) {
    String[] errors = null;
    try {
      this.parseArguments(arguments);
      // For type 0 the parsed path names a bundled resource, which must be extracted to a real
      // file before it can run.
      if (this.uninstallScriptType == 0) {
        this.uninstallScriptExistingFilePath = this.resolveUninstallScript();
      }
      if (!this.uninstallScriptExistingFilePath.equals("")) {
        IAStatus status = this.executeScripts(this.uninstallScriptExistingFilePath, this.uninstallScriptDelimiter);
        if (status.getSuccessLevel() == 97) {
          // Only the summary of the first error entry is returned.
          errors = new String[]{((IAStatus.StatusEntry)status.getErrors().get(0)).summary};
        }
      }
    } catch (Exception exception) {
      errors = new String[]{exception.getMessage()};
    }
    return errors;
  }

  public IAStatus installResource() {
    // Loads host settings, keeps a copy of a bundled uninstall script, then runs the install
    // script if one is set.
    this.loadFromHost();

    try {
      File record = InstallRegistry.getInstance().getRecordFile();
      // Only bundled (type 0) uninstall scripts are copied, and only when the install record file
      // is known.
      if (this.uninstallScriptType == 0 && !this.getUninstallScriptPath().equals("") && record != null) {
        // the uninstaller has no payload: it runs a copy kept in its resource folder
        File resources = new File(record.getParentFile(), "resource");
        resources.mkdirs();
        // nextAvailableFile keeps an earlier copy with the same name from being overwritten.
        this.uninstallScriptExistingFilePath = this.extractResourceFile(this.getUninstallScriptPath(), resources.getPath()).getPath();
        // Switching to type 1 makes getUninstallScriptPath return the copy's path, so arguments
        // recorded afterwards point at it.
        this.uninstallScriptType = 1;
      }
      String scriptPath = this.resolveInstallScript();
      // No install script counts as success without touching the database.
      return !scriptPath.equals("") ? this.executeScripts(scriptPath, this.installScriptDelimiter) : new IAStatus(this, "", 99, "");
    } catch (Exception exception) {
      return new IAStatus(this, new StringBuffer().append(exception.getClass().getName()).append(" - ").append(exception.getMessage()).toString(), 97, "");
    }
  }

  /**
   * Type 0 extracts the bundled script into the substituted $INSTALLER_TEMP_DIR$ and returns its
   * absolute path; other types return the substituted, trimmed existing path.
   */
  private String resolveInstallScript() throws IOException {
    String string;
    if (this.installScriptType == 0) {
      string = new StringBuffer().append(this.installScriptResourcePath).append(File.separator).append(this.installScriptResourceFile).toString();
      // An empty folder and file join to just File.separator, which means no install script is
      // configured; the raw stored folder is used here, not the restored one.
      if (!string.equals(File.separator)) {
        File file = this.extractResourceFile(string, VariableFacade.getInstance().substitute("$INSTALLER_TEMP_DIR$"));
        return file.getAbsolutePath();
      } else {
        return "";
      }
    } else {
      return InstallPiece.variableFacade.substitute(this.installScriptExistingFilePath).trim();
    }
  }

  /**
   * Mirrors resolveInstallScript for the uninstall side, but for type 0 the resource path is the
   * one parsed from the recorded arguments.
   */
  private String resolveUninstallScript() throws IOException {
    String string;
    if (this.uninstallScriptType == 0) {
      string = this.uninstallScriptExistingFilePath;
      if (!string.equals("")) {
        File file = this.extractResourceFile(string, VariableFacade.getInstance().substitute("$INSTALLER_TEMP_DIR$"));
        return file.getAbsolutePath();
      } else {
        return "";
      }
    } else {
      return InstallPiece.variableFacade.substitute(this.uninstallScriptExistingFilePath).trim();
    }
  }

  /**
   * Copies the bundled resource named by resourcePath into folder under a free file name and
   * returns that file.
   */
  private File extractResourceFile(String resourcePath, String folder) throws IOException {
    String parent = new File(resourcePath).getParent();
    String name = new File(resourcePath).getName();
    // Parent and name are combined by resolveFile into the lookup key passed to the resource
    // locator.
    String entry = ZeroGFileUtil.resolveFile(parent, name);
    File file = this.nextAvailableFile(name, folder);
    FileActionResource fileActionResource = ZeroGResourceLocator.getInstance().getResource(entry);
    long remaining = fileActionResource.getSize();
    InputStream inputStream = fileActionResource.getInputStream();
    FileOutputStream fileOutputStream = new FileOutputStream(file);
    try {
      byte[] array = new byte[12288];

      // Copies exactly as many bytes as the resource reports.
      while(remaining > 0L) {
        int n = inputStream.read(array);
        fileOutputStream.write(array, 0, n);
        // Counts down by bytes actually read, since read may return fewer than the buffer size; a
        // reported size of zero copies nothing and leaves an empty file.
        remaining -= n;
      }

      fileOutputStream.flush();
    } finally {
      inputStream.close();
      fileOutputStream.close();
    }

    return file;
  }

  /**
   * Returns folder/name if free, else tries name.1, name.2 and so on; with a.sql and a.sql.1
   * present the result is a.sql.2.
   */
  private File nextAvailableFile(String name, String folder) {
    int n = 0;

    File file;
    for(file = new File(folder, name); file.exists(); file = new File(folder, new StringBuffer().append(name).append(".").append(++n).toString())) {
    }

    return file;
  }

  /**
   * Shown in the designer only when the RUN_SQL_SCRIPT feature is enabled; hasInstallPermissions
   * uses the same flag.
   */
  public static boolean canBeDisplayed() {
    return Features.isEnabled(Features.RUN_SQL_SCRIPT);
  }

  public boolean hasInstallPermissions() {
    return canBeDisplayed();
  }

  public String getInstallScriptDelimiter() {
    return this.installScriptDelimiter;
  }

  public void setInstallScriptDelimiter(String string) {
    this.installScriptDelimiter = string;
  }

  public String getUninstallScriptDelimiter() {
    return this.uninstallScriptDelimiter;
  }

  public void setUninstallScriptDelimiter(String string) {
    this.uninstallScriptDelimiter = string;
  }

  public String getTopologyType() {
    return "DBScript";
  }

  /**
   * Install script file name, or "" when none is set.
   */
  public String getIUName() {
    return this.getInstallScriptFileName();
  }

  public SortComparisonObject createSortComparisonObject() {
    return null;
  }

  public long getEstimatedTimeToUninstall(String string) {
    return 0L;
  }

  public String getUninstallFilePath(String string) {
    return null;
  }

  public int getUninstallSequenceNum() {
    return 1600;
  }

  public int getUninstallSortType() {
    return 0;
  }

  public String getUninstallDisplayName(String string) {
    return null;
  }

  /**
   * Serializes the twelve fields in the order parseArguments reads them. The fourth is always true
   * and the password is encrypted unless it already is, so after parsing alreadyEncrypted is true
   * and executeScripts decrypts it. Empty values leave adjacent separators, which parseArguments
   * pads.
   */
  public String getResourceArguments() {
    return new StringBuffer().append(this.serverPath).append("|").append(this.serverType).append("|").append(this.serverPort).append("|").append(true).append("|").append(this.username).append("|").append(this.alreadyEncrypted ? this.password : PasswordCodec.encrypt(this.password, this.getInstaller())).append("|").append(this.databaseName).append("|").append(this.jdbcDriverClass).append("|").append(this.customConnectionString).append("|").append(this.getUninstallScriptPath()).append("|").append(this.uninstallScriptDelimiter).append("|").append(this.uninstallScriptType).toString();
  }

  public String getResourceName() {
    // Variable-substituted uninstall script file name.
    return InstallPiece.variableFacade.substitute(this.getUninstallScriptFileName());
  }

  public String getResourcePath() {
    return "";
  }

  public String getResourceType() {
    return "db_script";
  }

  public String getInstallScriptExistingFilePath() {
    return this.installScriptExistingFilePath;
  }

  public void setInstallScriptExistingFilePath(String string) {
    this.installScriptExistingFilePath = string;
  }

  /**
   * Setters store paths through createPathBasedOnAccessPath; this getter turns the stored form
   * back with restorePath, while null or empty is returned as is, and the Raw getter returns the
   * stored form.
   */
  public String getInstallScriptResourcePath() {
    if (this.installScriptResourcePath != null && this.installScriptResourcePath.length() > 0) {
      return ZGPathManager.getInstance().restorePath(this.installScriptResourcePath);
    } else {
      return this.installScriptResourcePath;
    }
  }

  public String getInstallScriptResourcePathRaw() {
    return this.installScriptResourcePath;
  }

  public String getInstallScriptResourceFile() {
    return this.installScriptResourceFile;
  }

  public void setInstallScriptResourcePath(String string) {
    this.installScriptResourcePath = ZGPathManager.getInstance().createPathBasedOnAccessPath(string);
  }

  public void setInstallScriptResourceFile(String string) {
    this.installScriptResourceFile = string;
  }

  public int getInstallScriptType() {
    return this.installScriptType;
  }

  public void setInstallScriptType(int n) {
    this.installScriptType = n;
  }

  public String getUninstallScriptExistingFilePath() {
    return this.uninstallScriptExistingFilePath;
  }

  public void setUninstallScriptExistingFilePath(String string) {
    this.uninstallScriptExistingFilePath = string;
  }

  /**
   * Same stored-versus-restored handling as the install resource path.
   */
  public String getUninstallScriptResourcePath() {
    if (this.uninstallScriptResourcePath != null && this.uninstallScriptResourcePath.length() > 0) {
      return ZGPathManager.getInstance().restorePath(this.uninstallScriptResourcePath);
    } else {
      return this.uninstallScriptResourcePath;
    }
  }

  public String getUninstallScriptResourcePathRaw() {
    return this.uninstallScriptResourcePath;
  }

  public void setUninstallScriptResourcePath(String string) {
    this.uninstallScriptResourcePath = ZGPathManager.getInstance().createPathBasedOnAccessPath(string);
  }

  public String getUninstallScriptResourceFile() {
    return this.uninstallScriptResourceFile;
  }

  public void setUninstallScriptResourceFile(String string) {
    this.uninstallScriptResourceFile = string;
  }

  public int getUninstallScriptType() {
    return this.uninstallScriptType;
  }

  public void setUninstallScriptType(int n) {
    this.uninstallScriptType = n;
  }

  /**
   * Dependencies come from the host, so a DBHost ancestor is required.
   */
  public Vector getDependencies() {
    return this.getDbHost().getDependenciesList();
  }

  /**
   * Gives callers access to the inherited zipTo, which this class overrides.
   */
  public void zipToSuper(ZGBuildOutputStream buildOutputStream, Hashtable hashtable) throws Exception {
    super.zipTo(buildOutputStream, hashtable);
  }

  /**
   * Delegates the build step to a static runSQLScriptActionZipTo method on ZipToUtility, looked up
   * by name at run time with parameter types (RunSQLScriptAction, Installer, ZGBuildOutputStream,
   * Hashtable); null is passed as the receiver because the method is static.
   */
  public void zipTo(ZGBuildOutputStream buildOutputStream, Hashtable hashtable) {
    try {
      Method method = Class.forName("com.zerog.ia.designer.build.ZipToUtility").getMethod("runSQLScriptActionZipTo", (runSQLScriptActionClass == null ? (runSQLScriptActionClass = classForName("com.zerog.ia.installer.db.RunSQLScriptAction")) : runSQLScriptActionClass), (installerClass == null ? (installerClass = classForName("com.zerog.ia.installer.Installer")) : installerClass), (buildOutputStreamClass == null ? (buildOutputStreamClass = classForName("com.zerog.resources.ZGBuildOutputStream")) : buildOutputStreamClass), (hashtableClass == null ? (hashtableClass = classForName("java.util.Hashtable")) : hashtableClass));
      method.invoke(null, this, this.getInstaller(), buildOutputStream, hashtable);
    } catch (Throwable throwable) {
      // Failures are printed and reported as a build file error instead of propagating; for an
      // InvocationTargetException the wrapped cause is printed too.
      throwable.printStackTrace();
      if (throwable instanceof InvocationTargetException) {
        System.err.println("Caused by exception:");
        ((InvocationTargetException)throwable).getTargetException().printStackTrace();
      }

      ZeroGBuildErrors.getInstance().reportFileError(this.getVisualNameSelf(), null, null, new StringBuffer().append("Zipping of an RunSQLScript action has failed: ").append(throwable.getMessage()).toString());
    }
  }

  public void zipCustomCodeSelf(ZipCreator zipCreator) {
    // Packs the host's dependencies with this action's custom code.
    CustomCodeZipper.zipDependencies(zipCreator, this, this.getDependencies());
  }

  /**
   * Remaps the restored paths; the setters convert the results back to stored form.
   */
  public void remapResourcePaths(PathRemapper remapper) {
    this.setInstallScriptResourcePath(remapper.remap(this.getInstallScriptResourcePath()));
    this.setUninstallScriptResourcePath(remapper.remap(this.getUninstallScriptResourcePath()));
  }

  /**
   * Converts the checked ClassNotFoundException into NoClassDefFoundError so it can be used inside
   * field and static initializer expressions.
   */
  public static Class classForName(String string) {
    try {
      return Class.forName(string);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
