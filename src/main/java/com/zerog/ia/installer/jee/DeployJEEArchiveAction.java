package com.zerog.ia.installer.jee;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.hosts.JEEHost;
import com.zerog.ia.installer.hosts.JEEHostable;
import com.zerog.ia.installer.hosts.ServerHost;
import com.zerog.ia.installer.resources.ResourceAction;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.IAStatement;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.util.zip.ZipCreator;

import java.beans.Beans;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import unnamed.ArchiveDeployer;
import unnamed.ArchiveDeployerFactory;
import unnamed.ArchiveZipper;
import unnamed.ClassInfoRegistry;
import unnamed.DeployerException;
import unnamed.Features;
import unnamed.FileUtils;
import unnamed.ManifestReadable;
import unnamed.LocalizedStrings;
import unnamed.PasswordCodec;
import unnamed.PathRemapper;
import unnamed.ZeroGResourceLocator;
import unnamed.SortComparisonObject;
import unnamed.StringUtil;
import unnamed.ZeroGFileUtil;

/**
 * This action deploys JEE archives to a JEE application server. When the
 * installer runs, the ArchiveDeployerFactory is called with the server type
 * taken from the enclosing JEE host. Once the archive deployer is created, it
 * is handed the archive to deploy.
 * <p>
 * The archive is either an existing one on the target system or one bundled
 * into the installer, which is copied to a temporary file before deployment.
 */
public class DeployJEEArchiveAction extends ResourceAction implements UninstallService, JEEHostable, ManifestReadable {

    public static final String visualName = LocalizedStrings.getString("DeployJEEArchiveAction.visualName");

    public static final String archiveNotSpecifiedText = LocalizedStrings.getString("DeployJEEArchiveAction.archiveNotSpecified");

    public static final String installLogDescription = LocalizedStrings.getString("Installer.installLog.deployJEEArchiveAction.description");

    public static final String installLogArchiveNotSpecified = LocalizedStrings.getString("Installer.installLog.deployJEEArchiveAction.archiveNotSpecified");

    public static final String unableToUninstallPrefix = LocalizedStrings.getString("DeployJEEArchiveAction.unableToUninstallPrefix");

    public static final String unableToUninstallMessage = LocalizedStrings.getString("DeployJEEArchiveAction.unableToUninstallMessage");

    private ArchiveDeployer deployer;

    private String displayName = "";

    private String serverType = "Geronimo";

    private String serverPath = "";
   
    private String sourcePath = "";

    private String sourceName = "";
  
    private String existingPath = ""; 

    private int sourceType = 0;

    private boolean authenticate = true;

    private String username = "";

    private String password = "";

    private boolean undeployOnUninstall = true;

    private String planPath = "";

    private String planName = "";

    private String existingPlanPath = "";

    private int planType = 0;
  
    private String hostname = "";

    private String port = "";

    private boolean bundleAtBuild = false;

    private String managerClass = "";

    static {
        ClassInfoRegistry.register(DeployJEEArchiveAction.class, visualName,
                "com/zerog/ia/designer/images/actions/DeployJEEArchiveAction.png");
    }

    public DeployJEEArchiveAction() {
    }

    public static boolean canBeDisplayed() {
        return Features.isEnabled(Features.JEE_SUPPORT);
    }

    /**
    * Deploys a JEE archive to the specified application server when the
    * installer runs.
    * 
    * @return <code> IAStatus </code>.
    */
    public IAStatus installResource() {
        // load up settings from the JEE host
        loadHostSettings();

        // The deployer is created only once and reused afterwards, so the server type is taken
        // from whichever host settings were loaded before the first call here or in
        // zipCustomCodeSelf.
        if (deployer == null) {
            deployer = ArchiveDeployerFactory.create(this.serverType);
        }

        String archivePath = "";

        // A source type of 1 means an archive already on the target system. Any other value is
        // treated as a bundled resource, which must be copied out of the installer before it can
        // be deployed.
        if (this.sourceType == 1) {
            // use the existing archive
            archivePath = VariableFacade.getInstance().substitute(getExistingPath());
        }
        else {
            // we need to write the temp archive to disk
            File tempArchive = copyToTempFile(getSourceLocation(), getSourceFileName());
            if (tempArchive == null) {
                return new IAStatus(this, (new StringBuffer()).append("Unable to copy ").append(getSourceFileName()).append(" to the installer's temporary folder").toString(), 97, "");
            }
            archivePath = tempArchive.getAbsolutePath();
        }
      
        String planArchivePath = "";

        // The plan is optional: an empty path for the selected plan type leaves planArchivePath
        // empty, and setPlanPath is then never called.
        if ((this.planType == 1) && (!getExistingPlanPath().equals(""))) {
          // use the existing plan
            planArchivePath = VariableFacade.getInstance().substitute(getExistingPlanPath());
        }
        else if ((this.planType == 0) && (!getPlanPath().equals(""))) {
          // we need to write the temp plan to disk
            File tempPlanArchive = copyToTempFile(getPlanPath(), getPlanName());
            if (tempPlanArchive == null) {
                return new IAStatus(this, (new StringBuffer()).append("Unable to copy ").append(getPlanName()).append(" to the installer's temporary folder").toString(), 97, "");
            }
            planArchivePath = tempPlanArchive.getAbsolutePath();
        }
      
        // This check runs only after the archive and plan copies, so a bundled archive is still
        // copied before the check.
        if (archivePath.equals("")) {
            return new IAStatus(this, installLogArchiveNotSpecified, 97, "");
        }
      
        try {
            if (planArchivePath != null && !planArchivePath.equals(""))
                deployer.setPlanPath(planArchivePath);
            deployer.setBundleAtBuild(bundleAtBuild);
            deployer.setManagerClass(managerClass);
            String pass = getPassword();
          
            // Host passwords flagged as already encrypted are decrypted before variable
            // substitution. Otherwise the stored text is substituted as it is.
            if (!getPassword().equals("") && getJeeHost().getAlreadyEncrypted()) {
                pass = PasswordCodec.decrypt(getPassword(), getInstaller());
            }
          
            deployer.deploy(archivePath, VariableFacade.getInstance().substitute(getServerPath()), this.authenticate, VariableFacade.getInstance().substitute(getUsername()), VariableFacade.getInstance().substitute(pass), VariableFacade.getInstance().substitute(getHostname()) , VariableFacade.getInstance().substitute(getPort()));
        }
        catch (DeployerException de) {
            return new IAStatus(this, de.getMessage(), 97, "");
        }

        return new IAStatus(this, "", 99, "");
    }
  
    public JEEHost getJeeHost() {
    
        InstallPiece parent = getVisualParent();

        // Walks up the visual tree to the nearest JEE host. This action therefore has to sit
        // somewhere under a JEEHost.
        while (!(parent instanceof JEEHost)) {
            parent = parent.getVisualParent();
        }

        return (JEEHost) parent;
    }
  
  
    /**
    * Loads settings from the enclosing JEE host.
    */
    private void loadHostSettings() {
        // Each call overwrites these fields with the host's values, so the host's settings always
        // win over anything set on this action.
        ServerHost serverhost = getJeeHost();
        this.serverPath = serverhost.getServerPath();
        this.serverType = serverhost.getServerType();
        this.authenticate = serverhost.getAuthenticate();
        this.username = serverhost.getUsername();
        this.password = serverhost.getPassword();
        this.hostname = serverhost.getHostname();
        this.port = serverhost.getPort();
        this.bundleAtBuild = serverhost.getBundleAtBuild();
        
    }
  
    /**
    * Copies the bundled resource to a unique file in the installer temp
    * directory.
    * 
    * @return File the copied file, or null if copying failed
    */
    public File copyToTempFile(String sourceLocation, String sourceName) {
        File tempFile = null;
        // The resource is located from the unsubstituted source location and name.
        String tempFilePath = ZeroGFileUtil.resolveFile(sourceLocation, sourceName);
        try {
            tempFile = createUniqueTempFile(sourceName);
            FileActionResource far = ZeroGResourceLocator.getInstance().getResource(tempFilePath);
            long length = far.getSize();
            InputStream is = far.getInputStream();
            FileOutputStream fos = new FileOutputStream(tempFile);
            try {
                byte buf[] = new byte[12288];
                int result = 0;
                // Copies until the size declared by the resource has been read, rather than until
                // end of stream.
                while (length > 0L) {
                    result = is.read(buf);
                    fos.write(buf, 0, result);
                    length -= result;
                }
                fos.flush();
            }
            finally {
                is.close();
                fos.close();
            }
        }
        catch (IOException ioe) {
            // Any I/O failure is reported as null, and callers turn that into a failed status
            // naming the file.
            tempFile = null;
        }
        return tempFile;
        
    }
  
    private File createUniqueTempFile(String tempFileName)
        throws IOException {
        // Each action gets its own folder under the installer temp directory, named by its
        // reference ID, so archives with the same name from different actions do not collide.
        String temp = (new StringBuffer()).append(VariableFacade.getInstance().substitute("$INSTALLER_TEMP_DIR$")).append(File.separator).append(getReferenceID()).toString();
        File dir = new File(temp);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(temp, tempFileName);
        int counter = 0;
        // append a numeric suffix until the name is free
        for (; file.exists(); file = new File(temp, (new StringBuffer()).append(tempFileName).append(".").append(++counter).toString())) {
        }
        return file;
        
    }
  
  
    /**
    * Visual name, at design time or at run time.
    * 
    * @return String
    */
    public String getVisualNameSelf() {
        if (Beans.isDesignTime()) {
            return getDesignTimeVisualName();
        }
        else {
            return getRuntimeVisualName();
        }
    }
  
    private String getDesignTimeVisualName() {
        return (new StringBuffer()).append(visualName).append(": ").append(getSourceFileName().equals("") ? archiveNotSpecifiedText : getSourceFileName()).toString();
    }
  
    private String getRuntimeVisualName() {
        return getDisplayName().equals("") ? visualName : getDisplayName();
    }
  
    private String getSubstitutedSourceName() {
        return VariableFacade.getInstance().substitute(getSourceFileName());
    }
  
    /**
    * Returns the source file name.
    *
    * @return String - the source name.
    */
    private String getSourceFileName() {
        // A bundled source uses its stored name. An existing archive uses the last path component
        // of its substituted location.
        return getSourceType() == 0 ? getSourceName() : new File(VariableFacade.getInstance().substitute(getSourceLocation())).getName();
    }
  
    /**
    * Returns the source location.
    *
    * @return String - the source location.
    */
    private String getSourceLocation() {
        return getSourceType() == 0 ? getSourcePath() : getExistingPath();
    }
  
    /**
    * Returns a serial number for placing this uninstall service into an
    * uninstall order.
    */
    public int getUninstallSequenceNum() {
        return 1625;
    }
  
    public String getResourceName() {
        return getSubstitutedSourceName();
    }
    
    public String getResourcePath() {
        return VariableFacade.getInstance().substitute(getServerPath());
    }
    
    public String getResourceType() {
        return "jee_archive";
    }
  
    /**
    * Uninstall information that the uninstaller needs to know in order to
    * uninstall this item, as a '|' separated list. This string will be passed
    * along to the uninstall method.
    * 
    * @return String the information uninstall(String);
    */
    public String getResourceArguments() {
        String args = new String();
        // The field order here must match the token order read in uninstall(). The string starts
        // with '|' and ends with '|', and empty values leave two adjacent delimiters.
        args = (new StringBuffer()).append(args).append("|").append(getResourceName()).toString();
        args = (new StringBuffer()).append(args).append("|").append(getServerType()).toString();
        args = (new StringBuffer()).append(args).append("|").append(getUndeployOnUninstall()).toString();
        args = (new StringBuffer()).append(args).append("|").append(VariableFacade.getInstance().substitute(hostname)).toString();
        args = (new StringBuffer()).append(args).append("|").append(VariableFacade.getInstance().substitute(port)).toString();
        args = (new StringBuffer()).append(args).append("|").append(bundleAtBuild).toString();
        args = (new StringBuffer()).append(args).append("|").append(managerClass).toString();
      
        // Credentials are appended only when authenticating. uninstall() detects them by counting
        // the remaining tokens.
        if (this.authenticate) {
            
            String uniPass = "";
            
            // The password written here is always encrypted. The already-encrypted form is
            // decrypted first so that variables can be substituted in plain text. The "true" flag
            // that follows tells uninstall() to decrypt it.
            if (getJeeHost().getAlreadyEncrypted()) {
                
                uniPass = PasswordCodec.decrypt(getPassword(), getInstaller());
                uniPass = PasswordCodec.encrypt(VariableFacade.getInstance().substitute(uniPass), getInstaller());
            }
            else {
            
                uniPass = PasswordCodec.encrypt(VariableFacade.getInstance().substitute(getPassword()), getInstaller());
            }
                            
            args = (new StringBuffer()).append(args).append("|").append(true).append("|").append(VariableFacade.getInstance().substitute(getUsername())).append("|").append(VariableFacade.getInstance().substitute(uniPass)).toString();
        }
      
        args = (new StringBuffer()).append(args).append("|").append(VariableFacade.getInstance().substitute(this.serverPath)).append("|").toString();
        return args;
    }
  
  
    /**
    * Undeploys the archive described by the given uninstall information.
    * 
    * @return String if not null, the following message was returned from
    *         undeploy or other problem
    */
    public String[] uninstall(String uninstallInfo) {
      
        String userName = "";
        String password = "";
        boolean authenticate = false;
      
        // Delimiters are returned as tokens, so an empty field appears as a "|" token right where
        // its value was expected. In that case the delimiter has already been consumed and the
        // following nextToken() is skipped. For example, "|app.ear|Geronimo|true||8080|..." yields
        // "|" for the hostname.
        StringTokenizer st = new StringTokenizer(uninstallInfo, "|", true);
        // The name, server type and boolean fields are read without the empty-field check, so the
        // parse relies on them never being empty.
        st.nextToken();
        String name = st.nextToken();
        st.nextToken();
        String deployerType = st.nextToken();
        st.nextToken();
        boolean undeployOnUninstall = (new Boolean(st.nextToken())).booleanValue();
        st.nextToken();
        String serverHostname = st.nextToken();
        if (serverHostname.equals("|")) {
            serverHostname = "";
        } else {
            st.nextToken();
        }
      
        String serverPort = st.nextToken();
      
        if (serverPort.equals("|")) {
            serverPort = "";
        } else {
            st.nextToken();
        }
      
        boolean bundle = (new Boolean(st.nextToken())).booleanValue();
        st.nextToken();
        String managerClass = st.nextToken();
      
        if (managerClass.equals("|")) {
            managerClass = "";
        } else {
            st.nextToken();
        }
      
        // authentication data is present only when more than the server path remains
        if (st.countTokens() > 3) {
            authenticate = true;
            boolean encryptedPass = (new Boolean(st.nextToken())).booleanValue();
            st.nextToken();
            userName = st.nextToken();
            
            if (userName.equals("|")) {
                userName = "";
            } else {
                st.nextToken();
            }
            
            password = st.nextToken();
            
            if (password.equals("|")) {
                password = "";
            } else {
                st.nextToken();
            }
            
            // An empty password is never passed to decrypt.
            if ((password.length() > 0) && encryptedPass) {
              password = PasswordCodec.decrypt(password, getInstaller());
            }
        }
      
        String path = st.nextToken();
        deployer = ArchiveDeployerFactory.create(deployerType);
        try {
            // The deployer is still created even when undeployment is disabled, but it is not
            // called.
            if (undeployOnUninstall) {
                deployer.setBundleAtBuild(bundle);
                deployer.setManagerClass(managerClass);
                deployer.undeploy(name, path, authenticate, userName, password, serverHostname , serverPort);
            }
        }
        catch (DeployerException de) {
            // Failures are returned as a message, not thrown, so the uninstaller can report the
            // message and continue.
            IAStatement sub = new IAStatement(unableToUninstallMessage);
            sub.replace("#ARCHIVE_NAME#", name);
            sub.replace("#SERVER_PATH#", path);
            return new String[] {
                sub.toString()
            };
        }
        return null;
        
    }
  
  
    /**
    * Adds the deployer jars to the build and, when the JEE host is set to
    * bundle at build time, the server's archives as well.
    */
    public void zipCustomCodeSelf(ZipCreator zip) {
        // At build time the deployer may not exist yet. Host settings are loaded first so that the
        // correct server type is used.
        if (deployer == null) {
        
        // load up settings from the JEE host
            loadHostSettings();
        
            deployer = ArchiveDeployerFactory.create(this.serverType);
        }
      
        // add the jar files needed
        File deployerJars = new File(FileUtils.getBaseDirectory(), "j2ee");
        String[] files = deployerJars.list();
      
        for (int i = 0; i < files.length; i++) {
            ArchiveZipper.addEntry(zip, this, deployerJars.getPath(), files[i]);
        }
      
     
        if (bundleAtBuild) {
        
            String path = ZGPathManager.getInstance().getSubstitutedFilePath(serverPath);
            String[] entries = deployer.listArchives(path);
          
            for (int i = 0; i < entries.length; i++) {
            
                File file = new File(entries[i]);
            
                // Only files directly inside a listed directory are added, and only those whose
                // names end in "jar" or "zip". Nested directories are not descended into.
                if (file.isDirectory()) {
                
                    File[] subFiles = file.listFiles();
                
                    for (int j = 0; j < subFiles.length; j++) {
                    
                        if (!subFiles[j].isDirectory() && (subFiles[j].getName().endsWith("jar") || subFiles[j].getName().endsWith("zip"))) {
                        
                            ArchiveZipper.addEntry(zip, this, subFiles[j].getParent(), subFiles[j].getName());
                        }
                    }
                }
                else {
                  
                    ArchiveZipper.addEntry(zip, this, file.getParent(), file.getName());
                }
            }
        }
    }
  
  
  
    public void readManifestFactoryClass() throws Exception {
        
        // make sure host settings are loaded
        loadHostSettings();
        
        if (deployer == null) {
            deployer = ArchiveDeployerFactory.create(this.serverType);
        }
        
        // Unlike installResource, this always reloads the host settings, but it still reuses an
        // existing deployer.
        String serverJarPath = deployer.resolveArchivePath(ZGPathManager.getInstance().getSubstitutedFilePath(serverPath));
        JarFile jarFile = new JarFile(new File(serverJarPath));
        Manifest manifest = jarFile.getManifest();
        Attributes attrs = manifest.getMainAttributes();
        // The manifest is already read into memory, so its attributes can still be read after the
        // jar is closed.
        jarFile.close();
        
        // Attributes.getValue returns null when the attribute is absent, which leaves managerClass
        // null.
        managerClass = attrs.getValue("J2EE-DeploymentFactory-Implementation-Class");
    }
  

  
    /**
    * Display name used for uninstall progress messages.
    * 
    * @return String
    */
    public String getUninstallDisplayName(String resourceArguments) {
        return null;
    }
  
  
    /**
    * Returns the estimated time to uninstall.
    * 
    * @return long
    */
    public long getEstimatedTimeToUninstall(String resourceArguments) {
        return 0;
    }
  
  
    /**
    * Returns the object used to determine the uninstall sort order.
    * 
    * @return SortComparison object that encapsulates the information used to
    *         determine sort order.
    */
  
    public SortComparisonObject createSortComparisonObject() {
        return null;
    }
  
  
  
    /**
    * Returns the uninstall file path for the resource.
    */
    public String getUninstallFilePath(String resourceArguments) {
        return null;
    }


    /**
     * Returns the sortOrder
     * 
     * @return int
     */
    public int getUninstallSortType() {
        return 0;
    }


    /**
    * This is the error message that will be shown if an error occurs during
    * uninstall.
    * 
    * @return String
    */
    public String getUnableToUninstallMessage() {
        return unableToUninstallPrefix;
    }
  
    /***************************************************************************
    * GETTERS AND SETTERS FOR THIS OBJECT'S BEAN PROPERTIES
    **************************************************************************/
    public String getDisplayName() {
        return displayName;
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
  
    public String getServerType() {
        return serverType;
    }
  
    public String getServerPath() {
        return serverPath;
    }
  
    public String getSourcePath() {
        if ((sourcePath != null) && (sourcePath.length() > 0)) {
            return ZGPathManager.getInstance().restorePath(sourcePath);
        }
        else {
            return sourcePath;
        }
        
    }
  
    /**
    * Returns the source path as stored, without restoring it.
    * 
    * @return String
    */
    public String getRawSourcePath() {
        return sourcePath;
    }
  
    public void setSourcePath(String value) {
        // The path is stored relative to an access path. getSourcePath restores it, while
        // getRawSourcePath returns the stored form.
        sourcePath = ZGPathManager.getInstance().createPathBasedOnAccessPath(value);
    }
  
    public String getSourceName() {
        return sourceName;
    }
  
    public void setSourceName(String value) {
        sourceName = value;
    }
    
    public String getExistingPath() {
        return this.existingPath;
    }
    
    public void setExistingPath(String value) {
        this.existingPath = value;
    }
    
    public int getSourceType() {
        return this.sourceType;
    }
    
    public void setSourceType(int value) {
        this.sourceType = value;
    }
    
    public String getPassword() {
        return password;
    }
    
    public String getUsername() {
        return username;
    }
    
    public boolean getUndeployOnUninstall() {
        return undeployOnUninstall;
    }
    
    public void setUndeployOnUninstall(boolean value) {
        this.undeployOnUninstall = value;
    }

    public String getExistingPlanPath() {
        return existingPlanPath;
    }

    public void setExistingPlanPath(String string) {
        existingPlanPath = string;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String string) {
        planName = string;
    }

    public String getPlanPath() {
        if ((planPath != null) && (planPath.length() > 0)) {
            return ZGPathManager.getInstance().restorePath(planPath);
        }
        else {
            return planPath;
        }
    }

    /**
     * Returns the plan path as stored, without restoring it.
     * 
     * @return String
     */
    public String getRawPlanPath() {
        return planPath;
    }

    public void setPlanPath(String string) {
        planPath = string;
    }

    public int getPlanType() {
        return planType;
    }

    public void setPlanType(int i) {
        planType = i;
    }
    
    public String getHostname() {
        return this.hostname;
    }
    
    public String getPort() {
        return this.port;
    }

    /**
    * Gets the LogDescription attribute of the DeployJEEArchiveAction object
    * 
    * @return The LogDescription value
    */
    public String getLogDescription() {
        // The description is cut to 26 characters before the location and name are appended.
        return (new StringBuffer()).append(StringUtil.truncate(installLogDescription, 26)).append(getSourceLocation()).append(getSourceFileName()).toString();
    }

    /**
     * Returns whether this action may be displayed.
     * 
     * @return boolean
     */
    public boolean hasInstallPermissions() {
        return canBeDisplayed();
    }

    /**
     * Returns true if the selected source has no path.
     * 
     * @return boolean
     */
    public boolean isInInvalidState() {
        // Only the path of the selected source type is checked. Any other source type value is
        // never invalid.
        if (sourceType == 0 && sourcePath.equals("")) {
            return true;
        }
        
        if (sourceType == 1 && existingPath.equals("")) {
            return true;
        }
        
        return false;
    }
  
    /**
    * Returns set of bytes that this action will consume on the disk.
    * 
    * @return long size of this resource
    */
    public long getSizeSelf() {
        String archivePath = "";
      
        // An existing archive is measured on the target system after substitution. A bundled one
        // is measured through its resolved resource path.
        if (sourceType == 1) {
          archivePath = VariableFacade.getInstance().substitute(getExistingPath());
            return (new File(archivePath)).length();
        }
      
        return FileUtils.getPathSize(ZeroGFileUtil.resolveFile(getSourceLocation(), getSourceFileName()));
    }
  
    /**
    * Returns the topology type of this resource.
    * 
    * @return The topology type value
    */
    public String getTopologyType() {
        return "JEEArchive";
    }
  
    /**
    * Returns the name of the IU that this resource belongs to.
    * 
    * @return String
    */
    public String getIUName() {
        return getSourceFileName();
    }
  
    public String getManagerClass() {
        return managerClass;
    }

    public void setManagerClass(String string) {
        managerClass = string;
    }
    
    public void relocatePaths(PathRemapper relocator) {
        // Remaps the restored path, and setSourcePath stores the result relative to the access
        // path again.
        setSourcePath(relocator.remap(getSourcePath()));
        setPlanPath(relocator.remap(getPlanPath()));
    }

}
