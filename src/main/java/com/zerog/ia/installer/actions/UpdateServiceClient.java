/*
 * An install action that deploys the update-service client library (us.jar plus xercesImpl.jar and
 * xml-apis.jar) through three nested InstallFile actions. It then loads the installed us.jar in
 * its own class loader and registers the product with isus.Agent by reflection. At build time,
 * updatePieceSelf points the nested actions at the designer's isus and ant directories, and zipTo
 * writes them, plus an optional MakeExecutable launcher, into the build stream. setInstaller
 * passes the installer down to every nested action, so each one shares the same installer as this
 * action.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.InstallerInfoData;
import com.zerog.ia.installer.util.LAXPropertyData;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.resources.ZGBuildOutputStream;

import java.beans.Beans;
import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import unnamed.ClassInfoRegistry;
import unnamed.ZeroGBuildErrors;
import unnamed.DesignerEnvironment;
import unnamed.LocalizedStrings;
import unnamed.StringUtil;
import unnamed.UninstallFileItem;

public class UpdateServiceClient extends FileAction {
    public static final String visualName = LocalizedStrings.getString("Designer.Action.UpdateServiceClient.visualName");
    public static final String visualLabel = LocalizedStrings.getString("Designer.Action.UpdateServiceClient.visualName");
    public static final String logPrefix;
    public static final String pathSeparator;
    public static String defaultLanguageCode;
    /**
     * Builds the optional launcher and also stores the destination name and exec level forwarded
     * by the accessors; it is configured and zipped only when isAddLauncher is true.
     */
    private MakeExecutable makeExecutableAction = new MakeExecutable();
    private InstallFile installUsJar = new InstallFile();
    private InstallFile installXercesImpl = new InstallFile();
    private InstallFile installXmlApis = new InstallFile();
    private boolean useCustomVersion;
    private String customVersion;
    private boolean useCustomIsusUrl;
    private String customIsusUrl;
    private boolean useCustomIsusLib;
    private String customIsusLib;
    /**
     * Defaults to true, so a launcher is built unless it is switched off.
     */
    private boolean isAddLauncher = true;
    private boolean useCustomLanguage = false;
    private String customLanguage;
    private Vector shortcutV;
    private String scheduleInterval;
    /**
     * Three parallel rows indexed together: row 0 holds names, row 1 holds numeric code strings,
     * and row 2 holds Locale.toString() forms; toLanguageCode searches row 2 and returns the entry
     * at the same index in row 1.
     */
    public static final String[][] languageTable;
    /**
     * Error code attached to the reflection-failure errors in installSelf; the constructor sets it
     * to 98.
     */
    private int statusCode;
    public static Class updateServiceClass;
    public static Class stringClass;
    public static Class agentClass;

    public UpdateServiceClient() {
        // defaultLanguageCode is assigned in the static block, which has run before any
        // constructor, so this starts as "1033".
        this.customLanguage = defaultLanguageCode;
        this.shortcutV = new Vector();
        this.statusCode = 98;
        new Installer().setFileModificationTimestampBehavior(1);
        this.initDefaults();
    }

    public static boolean canBeDisplayed() {
        return true;
    }

    public static boolean canBePostAction() {
        return false;
    }

    public static boolean canBePreAction() {
        return false;
    }

    public String getVisualNameSelf() {
        return visualLabel;
    }

    public boolean hasInstallPermissions() {
        return true;
    }

    public void setInstaller(Installer installer) {
        super.setInstaller(installer);
        this.installUsJar.setInstaller(installer);
        this.installXercesImpl.setInstaller(installer);
        this.installXmlApis.setInstaller(installer);
        this.makeExecutableAction.setInstaller(installer);
    }

    private void initDefaults() {
        // The same source and destination names keep the installed jar names equal to those that
        // installSelf and the launcher class path expect.
        this.makeExecutableAction.setGuiLauncher(true);
        this.makeExecutableAction.setExecLevel(1);
        this.installUsJar.setSourceName("us.jar");
        this.installUsJar.setDestinationName("us.jar");
        this.installUsJar.setOverrideUnixPermissions(false);
        this.installXercesImpl.setSourceName("xercesImpl.jar");
        this.installXercesImpl.setDestinationName("xercesImpl.jar");
        this.installXercesImpl.setOverrideUnixPermissions(false);
        this.installXmlApis.setSourceName("xml-apis.jar");
        this.installXmlApis.setDestinationName("xml-apis.jar");
        this.installXmlApis.setOverrideUnixPermissions(false);
    }

    public String getLogDescription() {
        // Padded to 26 characters so this action's log lines line up.
        return StringUtil.pad(logPrefix, 26);
    }

    public IAStatus installSelf() throws Exception {
        // Starts with status code 95; the nested install results and any errors below are appended
        // to this one object.
        IAStatus status = new IAStatus(this, 95);
        this.installUsJar.setVisualParent(this.getVisualParent());
        this.installUsJar.addInstallParent(this.getInstallComponent());
        this.installXercesImpl.setVisualParent(this.getVisualParent());
        this.installXercesImpl.addInstallParent(this.getInstallComponent());
        this.installXmlApis.setVisualParent(this.getVisualParent());
        this.installXmlApis.addInstallParent(this.getInstallComponent());
        // The three jars are copied before any registration, because the agent is loaded from the
        // installed us.jar.
        status.appendStatus(this.installUsJar.installSelf());
        status.appendStatus(this.installXercesImpl.installSelf());
        status.appendStatus(this.installXmlApis.installSelf());
        String destinationPath = this.installUsJar.makeDestinationPath();
        File usJarFile = new File(destinationPath);
        // If us.jar did not arrive at its destination, registration is skipped entirely and only
        // error 98 is recorded.
        if (usJarFile.exists()) {
            InstallerInfoData installerInfoData = this.getInstaller().getInstallerInfoData();
            String productId = installerInfoData.getProductID().toString();
            String bracedProductId = null;
            // Braces are added only when neither end has one: "ABC" becomes "{ABC}", "{ABC}" stays
            // as it is, and "{ABC" also stays unchanged because its start already matches.
            if (!productId.startsWith("{") && !productId.endsWith("}")) {
                bracedProductId = "{" + productId + "}";
            } else {
                bracedProductId = productId;
            }

            String version;
            // The custom version is used only when its flag is set and the value is non-null;
            // installer variables in it are substituted.
            if (this.getUseCustomVersion() && this.getCustomVersion() != null) {
                version = VariableFacade.getInstance().substitute(this.getCustomVersion());
            } else {
                version = installerInfoData.getVersionString();
            }

            String languageCode;
            if (this.getUseCustomLanguage()) {
                // The custom language code is passed through as is, with no variable substitution.
                languageCode = this.getCustomLangage();
            } else {
                Locale locale = ExternalPropertyLoader.getLocale();
                languageCode = this.toLanguageCode(locale);
            }

            try {
                // A loader whose only URL is the installed us.jar; isus.Agent is resolved through
                // it by name, since it is not a compile-time type here.
                URLClassLoader loader = new URLClassLoader(new URL[]{usJarFile.toURL()});
                Class agent = Class.forName("isus.Agent", true, loader);
                Object agentInstance = agent.newInstance();
                // The base directory is set first, and only then is Register called, with the
                // braced product ID, the version and the language code.
                Method method = agent.getMethod("setProductBaseDir", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
                String baseDir = usJarFile.getParent();
                method.invoke(agentInstance, baseDir);
                method = agent.getMethod("Register", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
                method.invoke(agentInstance, bracedProductId, version, languageCode);
                // Built from the raw productId, not the braced one: "ab-12-cd" becomes "AB12CD",
                // so AB12CD.properties, .trl and .pf in baseDir are queued for removal at
                // uninstall.
                String fileBaseName = StringUtil.replace(productId, "-", "").toUpperCase();
                this.addUninstallItem(new UninstallFileItem(this.getInstallComponent(), baseDir + File.separator + fileBaseName + ".properties", true));
                this.addUninstallItem(new UninstallFileItem(this.getInstallComponent(), baseDir + File.separator + fileBaseName + ".trl", true));
                this.addUninstallItem(new UninstallFileItem(this.getInstallComponent(), baseDir + File.separator + fileBaseName + ".pf", true));
                // The host is overridden only when the custom URL flag is set and the value is
                // non-null; the URL is variable-substituted.
                if (this.getUseCustomIsusUrl() && this.getCustomIsusUrl() != null) {
                    method = agent.getMethod("SetHost", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
                    method.invoke(agentInstance, bracedProductId, VariableFacade.getInstance().substitute(this.getCustomIsusUrl()));
                }

                String interval = this.getScheduleInterval();
                // Null and "" both skip the ScheduleInterval property.
                if (interval != null && !interval.equals("")) {
                    method = agent.getMethod("setProperty", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
                    method.invoke(agentInstance, bracedProductId, "ScheduleInterval", VariableFacade.getInstance().substitute(interval));
                }
                loader.close();

                // Launcher settings: main class isus.Agent, arguments "-p {ID} -appmenu", working
                // directory set to the jar's folder, and a class path joined with the platform
                // separator, e.g. "us.jar:xercesImpl.jar:xml-apis.jar" on Unix.
                if (this.getIsAddLauncher()) {
                    this.makeExecutableAction.setVisualParent(this.getVisualParent());
                    this.makeExecutableAction.addInstallParent(this.getInstallComponent());
                    this.makeExecutableAction.setMainClass("isus.Agent");
                    this.makeExecutableAction.prepareLauncher();
                    this.makeExecutableAction.setPropertyList(new LAXPropertyData("lax.command.line.args", "-p " + bracedProductId + " -appmenu", ""));
                    this.makeExecutableAction.setPropertyList(new LAXPropertyData("lax.class.path", usJarFile.getName() + pathSeparator + "xercesImpl.jar" + pathSeparator + "xml-apis.jar", ""));
                    this.makeExecutableAction.setPropertyList(new LAXPropertyData("lax.user.dir", (new File(destinationPath)).getParent(), ""));
                    this.makeExecutableAction.finishLauncher();
                    this.makeExecutableAction.setOverrideUnixPermissions(false);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                status.addError("Update Service: " + resolveMessage("Installer.Actions.UpdateServiceClient.badClasspath") + " " + e.toString(), this.statusCode);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                status.addError("Update Service: " + resolveMessage("Installer.Actions.UpdateServiceClient.badUsJar") + " " + e.toString(), this.statusCode);
            } catch (InstantiationException e) {
                e.printStackTrace();
                status.addError("Update Service:  " + resolveMessage("Installer.Actions.UpdateServiceClient.badUsJar") + " " + e.toString(), this.statusCode);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                String message = "Update Service: " + resolveMessage("IInstaller.Actions.UpdateServiceClient.noRegisterOrSethostMethodFound") + " " + e.toString();
                status.addError(message, this.statusCode);
            }
        } else {
            // This path uses the literal code 98 rather than statusCode.
            String message = "Could not find update service library at " + usJarFile + ", update service was not registered";
            status.addError(message, 98);
        }

        return status;
    }

    public boolean isInInvalidState() {
        // True when any enabled option has a null or empty value, or when the launcher is enabled
        // but getDestinationName gives null or "".
        return this.getUseCustomIsuslib() && (this.getCustomIsusLib() == null || this.getCustomIsusLib().equals("")) ||
                this.getUseCustomIsusUrl() && (this.getCustomIsusUrl() == null || this.getCustomIsusUrl().equals("")) ||
                this.getUseCustomVersion() && (this.getCustomVersion() == null || this.getCustomVersion().equals("")) ||
                this.getIsAddLauncher() && (this.getDestinationName() == null || this.getDestinationName().equals(""));
    }

    public String getAntDir() {
        // Stays "" unless the installer home has ant/xercesImpl.jar; updatePieceSelf then uses
        // that "" as the source path for both XML jars.
        String antDir = "";
        if ((new File(DesignerEnvironment.getInstallerHome(), "ant" + File.separator + "xercesImpl.jar")).exists()) {
            antDir = DesignerEnvironment.getInstallerHome().toString() + File.separator + "ant";
        }

        return antDir;
    }

    public String getIsusDir() {
        String defaultDir = "$IA_HOME$" + File.separator + "isus";
        String isusDir;
        // Lookup order: the $IA_HOME$/isus path (kept unsubstituted when it is chosen), then
        // installer-home/isus as an absolute path, then the folder of the jar that isus.Agent was
        // loaded from, which may be null.
        if ((new File(ZGPathManager.getInstance().getSubstitutedFilePath(defaultDir), "us.jar")).exists()) {
            isusDir = defaultDir;
        } else if ((new File(DesignerEnvironment.getInstallerHome(), "isus" + File.separator + "us.jar")).exists()) {
            isusDir = DesignerEnvironment.getInstallerHome().toString() + File.separator + "isus";
        } else {
            isusDir = this.findIsusDirFromAgent();
        }

        return isusDir;
    }

    public void updatePieceSelf() {
        // With a custom library, the us.jar source settings are left exactly as configured.
        if (!this.getUseCustomIsuslib()) {
            String isusDir = this.getIsusDir();
            this.getInstallUsJar().setSourcePath(isusDir);
            this.getInstallUsJar().setSourceName("us.jar");
            this.getInstallUsJar().setDestinationName("us.jar");
        }

        String antDir = this.getAntDir();
        this.getInstallXercesImpl().setSourcePath(antDir);
        this.getInstallXmlApis().setSourcePath(antDir);
    }

    public void zipTo(ZGBuildOutputStream stream, Hashtable hashtable) {
        // An invalid state is reported as a build error, but zipping still goes ahead.
        if (this.isInInvalidState()) {
            ZeroGBuildErrors.getInstance().addError(this.getVisualNameSelf(), this.getVisualNameSelf(), this.getVisualNameSelf(), LocalizedStrings.getString("Designer.Customizer.AUpdateServiceClient.errorState"));
        }

        this.installUsJar.zipTo(stream, hashtable);
        this.installXercesImpl.zipTo(stream, hashtable);
        this.installXmlApis.zipTo(stream, hashtable);
        if (this.getIsAddLauncher()) {
            this.makeExecutableAction.zipTo(stream, hashtable);
        }

    }

    public static String[] getSerializableProperties() {
        // Names follow the accessor spellings (useCustomIsuslib, customLangage) rather than the
        // field names; destinationName and execLevel reach the launcher through the overriding
        // accessors.
        return new String[]{"makeExecutableAction", "destinationName", "useCustomVersion", "customVersion", "useCustomIsusUrl", "customIsusUrl", "useCustomIsuslib", "customIsusLib", "isAddLauncher", "installXercesImpl", "installUsJar", "installXmlApis", "useCustomLanguage", "customLangage", "shortcutV", "scheduleInterval", "execLevel"};
    }

    private String findIsusDirFromAgent() {
        try {
            Class agent = agentClass == null ? (agentClass = classForName("isus.Agent")) : agentClass;
            // Example: "jar:file:/opt/ia/isus/us.jar!/isus/Agent.class" gives the file URL
            // "file:/opt/ia/isus/us.jar!/isus/Agent.class"; cutting at '!' leaves
            // "/opt/ia/isus/us.jar", so the result is "/opt/ia/isus".
            URL resource = agent.getResource("/isus/Agent.class");
            if (resource != null && resource.getProtocol().equalsIgnoreCase("jar")) {
                URL jarUrl = new URL(resource.getFile());
                if (!jarUrl.getProtocol().equalsIgnoreCase("file")) {
                    return null;
                } else {
                    // strip the "!/entry" part of the jar URL to get the jar file path
                    String jarPath = jarUrl.getFile();
                    if (jarPath.indexOf('!') > 0) {
                        jarPath = jarPath.substring(0, jarPath.indexOf('!'));
                    }

                    // Going through URI decodes percent escapes such as %20 before the File is
                    // built.
                    File jarFile = new File(new URI(jarPath).getPath());
                    if (!jarFile.exists()) {
                        return null;
                    } else {
                        return jarFile.getParent();
                    }
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String toLanguageCode(Locale locale) {
        // Example: fr_BE matches nothing in row 2, so because it has a country the lookup retries
        // with plain "fr" and returns "1036". A locale with no country and no match falls back to
        // defaultLanguageCode, so at most one retry happens.
        for (int index = 0; index < languageTable[2].length; ++index) {
            if (locale.toString().equals(languageTable[2][index])) {
                return languageTable[1][index];
            }
        }

        return locale.getCountry().length() > 0 ? this.toLanguageCode(new Locale(locale.getLanguage())) : defaultLanguageCode;
    }

    public long getSizeSelf() {
        // A fixed 200 is added to the nested sizes; the launcher's size counts only when it will
        // be built.
        long size = 200L;
        size += this.installUsJar.getSize();
        size += this.installXercesImpl.getSize();
        size += this.installXmlApis.getSize();
        if (this.getIsAddLauncher()) {
            size += this.makeExecutableAction.getSize();
        }

        return size;
    }

    public Vector getShortcutV() {
        return this.shortcutV;
    }

    public void setShortcutV(Vector shortcutV) {
        this.shortcutV = shortcutV;
    }

    public InstallFile getInstallUsJar() {
        return this.installUsJar;
    }

    public void setInstallUsJar(InstallFile installUsJar) {
        this.installUsJar = installUsJar;
    }

    public String getDestinationName() {
        // At design time this reads the inherited field; at other times it comes from the
        // launcher.
        return !Beans.isDesignTime() ? this.makeExecutableAction.getDestinationName() : super.destinationName;
    }

    public String getCustomIsusLib() {
        return this.customIsusLib;
    }

    public void setCustomIsusLib(String customIsusLib) {
        this.customIsusLib = customIsusLib;
    }

    public String getCustomIsusUrl() {
        return this.customIsusUrl;
    }

    public void setCustomIsusUrl(String customIsusUrl) {
        this.customIsusUrl = customIsusUrl;
    }

    public boolean getUseCustomIsuslib() {
        return this.useCustomIsusLib;
    }

    public void setUseCustomIsuslib(boolean useCustomIsusLib) {
        this.useCustomIsusLib = useCustomIsusLib;
    }

    public boolean getUseCustomIsusUrl() {
        return this.useCustomIsusUrl;
    }

    public void setUseCustomIsusUrl(boolean useCustomIsusUrl) {
        this.useCustomIsusUrl = useCustomIsusUrl;
    }

    public MakeExecutable getMakeExecutableAction() {
        return this.makeExecutableAction;
    }

    public void setMakeExecutableAction(MakeExecutable makeExecutableAction) {
        this.makeExecutableAction = makeExecutableAction;
    }

    public boolean getIsAddLauncher() {
        return this.isAddLauncher;
    }

    public void setIsAddLauncher(boolean isAddLauncher) {
        this.isAddLauncher = isAddLauncher;
    }

    public InstallFile getInstallXercesImpl() {
        return this.installXercesImpl;
    }

    public void setInstallXercesImpl(InstallFile installXercesImpl) {
        this.installXercesImpl = installXercesImpl;
    }

    public InstallFile getInstallXmlApis() {
        return this.installXmlApis;
    }

    public void setInstallXmlApis(InstallFile installXmlApis) {
        this.installXmlApis = installXmlApis;
    }

    public String getCustomLangage() {
        return this.customLanguage;
    }

    public void setCustomLangage(String customLanguage) {
        this.customLanguage = customLanguage;
    }

    public boolean getUseCustomLanguage() {
        return this.useCustomLanguage;
    }

    public void setUseCustomLanguage(boolean useCustomLanguage) {
        this.useCustomLanguage = useCustomLanguage;
    }

    public String getCustomVersion() {
        return this.customVersion;
    }

    public void setCustomVersion(String customVersion) {
        this.customVersion = customVersion;
    }

    public boolean getUseCustomVersion() {
        return this.useCustomVersion;
    }

    public void setUseCustomVersion(boolean useCustomVersion) {
        this.useCustomVersion = useCustomVersion;
    }

    public int getExecLevel() {
        // Exec level lives on the launcher action; initDefaults sets it to 1.
        return this.makeExecutableAction.getExecLevel();
    }

    public void setExecLevel(int execLevel) {
        this.makeExecutableAction.setExecLevel(execLevel);
    }

    public static String resolveMessage(String key) {
        String message = LocalizedStrings.getString(key);
        IAStatement statement = new IAStatement(message);
        // Placeholders are replaced only when present: #UPDATE_SERVICE# becomes a fixed service
        // name and #ACTION_NAME# becomes visualName.
        if (message.indexOf("#UPDATE_SERVICE#") >= 0) {
            statement.replace("#UPDATE_SERVICE#", "FLEXnet Connect");
        }

        if (message.indexOf("#ACTION_NAME#") >= 0) {
            statement.replace("#ACTION_NAME#", visualName);
        }

        return statement.toString();
    }

    public String getScheduleInterval() {
        return this.scheduleInterval;
    }

    public void setScheduleInterval(String scheduleInterval) {
        this.scheduleInterval = scheduleInterval;
    }

    public void executeZipTo(ZGBuildOutputStream stream, Hashtable hashtable) {
        // Only the launcher takes part in this step; the three jars are not passed here.
        this.makeExecutableAction.executeZipTo(stream, hashtable);
    }

    public static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        // visualName's initializer comes earlier in the text, so it is already set when logPrefix
        // is built from it.
        logPrefix = visualName + ": ";
        // The platform path separator, used to join the launcher's class-path entries.
        pathSeparator = System.getProperty("path.separator");
        defaultLanguageCode = "1033";
        languageTable = new String[][]{{"basque", "bulgarian", "catalan", "chineseSimplified", "chineseTraditional", "croatian", "czech", "danish", "dutch", "english", "finnish", "frenchCanada", "french", "german", "greek", "hungarian", "indonesian", "italian", "japanese", "korean", "norwegian", "polish", "portugueseBrazil", "portuguese", "romanian", "russian", "serbianCyrillic", "slovak", "slovenian", "spanish", "swedish", "thai", "turkish"}, {"1069", "1026", "1027", "2052", "1028", "1050", "1029", "1030", "1043", "1033", "1035", "3084", "1036", "1031", "1032", "1038", "1057", "1040", "1041", "1042", "1044", "1045", "1046", "2070", "1048", "1049", "3098", "1051", "1060", "1034", "1053", "1054", "1055"}, {"eu", "", "ca", "zh_CN", "zh_TW", "", "cs", "da", "nl", "en", "fi", "fr_CA", "fr", "de", "el", "hu", "in", "it", "ja", "ko", "no", "pl", "pt_BR", "pt", "", "ru", "", "sk", "sl", "es", "sv", "th", "tr"}};
        // Registers the action with its label and designer icon path when the class is
        // initialized.
        ClassInfoRegistry.register(updateServiceClass == null ? (updateServiceClass = classForName("com.zerog.ia.installer.actions.UpdateServiceClient")) : updateServiceClass, visualName, "com/zerog/ia/designer/images/actions/UpdateServiceClient.png");
    }
}
