/*
 * Embeds another installer package, a merge module zip, as an action, runs it as a separate child
 * installation and copies its results back into the parent. At design time updatePieceSelf reads
 * advertise.properties and InstallScript.iap_xml from the zip to build the outbound variable list
 * and the size, and zipTo adds the zip to the build output. At install time installSelf calls
 * installMergeModules, which starts a progress server, collects the modules (the extracted
 * built-in zip, or an install-time file or folder), rejects version mismatches and hands each one
 * to runInstall. runInstall starts the child through a copied native launcher, a generated shell
 * script or a plain java process. Before the child starts, writeSubinstallerProperties writes its
 * runtime properties file and sets outputFile and variableManagerFile. After the child exits,
 * loadOutputVariables and applyVariableOutputFile read those files back and delete them.
 */
package com.zerog.ia.installer.actions;

import com.zerog.common.java.util.PropertiesUtil;
import com.zerog.ia.designer.util.MergeServices;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.DynamicMergeModule;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.InstallerMetaData;
import com.zerog.ia.installer.InstallerMetaDataCache;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.ResourceUser;
import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.hosts.OSHostable;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.MergeModuleProgressServer;
import com.zerog.ia.installer.util.SubInstallerVariableAtom;
import com.zerog.ia.installer.util.SubinstallerPackageCustomizee;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.VariablePropertyDataIP;
import com.zerog.ia.installer.util.ZGPathManager;
import com.zerog.ia.script.ScriptObject;
import com.zerog.resources.ZGBuildOutputStream;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.BindException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import unnamed.ExtendedProperties;
import unnamed.Features;
import unnamed.DebugLog;
import unnamed.ZeroGFileService;
import unnamed.ZeroGDocumentState;
import unnamed.ZeroGVersion;
import unnamed.InstallRegistry;
import unnamed.TempDirectory;
import unnamed.ZeroGResourceLocator;
import unnamed.ZeroGUtil;
import unnamed.StringUtil;
import unnamed.ScriptLoader;
import unnamed.ProgressEvent;
import unnamed.ClassInfoRegistry;
import unnamed.LaunchOptions;
import unnamed.Platform;
import unnamed.ExternalCommand;
import unnamed.ZeroGBuildErrors;
import unnamed.MergeModuleProgressListener;
import unnamed.ZeroGZipReader;
import unnamed.StreamUtil;
import unnamed.ZeroGBuildEntry;
import unnamed.ZeroGJavaVM;
import unnamed.ZeroGMergeProgressDialog;
import unnamed.LocalizedStrings;

/**
 * Receives child progress through the listener methods setPercentDone and disconnected. The fields
 * percentDone, progressServer, outputFile and variableManagerFile hold state for one run of
 * installMergeModules and are shared by the methods that run it.
 */
public class Subinstaller extends Action implements ResourceUser, MergeModuleProgressListener, SubinstallerPackageCustomizee, OSHostable  {

    /**
     * Feature flag checked by canBeDisplayed and hasInstallPermissions, both of which cast it to
     * int before calling Features.isEnabled.
     */
    public static long installPermission = Features.SUBINSTALLER;

    public static final String noMergeModuleSpecified = LocalizedStrings.get("Designer.Action.Subinstaller.noMergeModuleSpecified");

    private static String visualName = LocalizedStrings.get("Designer.Action.Subinstaller.visualName");

    /**
     * Serialized setting that shouldShowProgressDialog combines with the current UI mode. Turning
     * it off suppresses the progress dialog in every UI mode.
     */
    private boolean showIndeterminateDialog = true;

    /** progress - Updates progress based on status messages from the MergeModule. */
    private MergeModuleProgressServer progressServer;
    /** percentDone points to the left of the decimal point - for example, 98.7% would read as 98*/
    private int percentDone = 0;
    /** Variable: Embedded Installer creates a file where its output variables are stored. We use this to read back the output variables. */
    public File outputFile = null;

    /**
     * Set by writeSubinstallerProperties to a file named variableManager.output in a new temp
     * directory. Its path reaches the child under __subinstaller.variableManager.filename, and
     * applyVariableOutputFile reads it and then deletes it.
     */
    private File variableManagerFile = null;
    
    /**
     * Stored in access-path form by setResourcePath and turned back by restorePath in
     * getResourcePath. For a DynamicMergeModule project the getters read the project's copy
     * instead of this field.
     */
    public String resourcePath;

    public String resourceName;

    /**
     * Reported as this action's size through getSizeSelf. It is filled from DISK_SPACE_REQUIRED or
     * ZG_SUBINSTALLER_SIZE in advertise.properties, then overwritten by the loaded script's size
     * in updatePieceSelf.
     */
    public long sourceSize;

    /**
     * When true, writeSubinstallerProperties passes the parent's substituted $USER_INSTALL_DIR$ to
     * the child as USER_INSTALL_DIR.
     */
    public boolean inheritsParentInstallDir = false;

    /** Support for install-time Merge Modules */
    public boolean usesInstallTimeSubInstaller = false;
    /**
     * Raw path that may hold $variables$. getInstallTimeSubInstallerPath substitutes it anew on
     * every call.
     */
    public String installTimeSubInstallerPath = "";

    /** The variables that the embedded Installer exports to the merge module. */
    public Vector outboundVariables = null;

    /**
     * When false, the child's runtime properties get subinstaller.no_pre_install=true.
     */
    public boolean runPreInstall = true;

    /**
     * When false, the child's runtime properties get subinstaller.no_post_install=true.
     */
    public boolean runPostInstall = true;

    /** determine if the merge module properties are still
     * current on the infrastructure.
     */
    public long refreshTime = 0l;

    /** Variables of the merge module that are not exported back to the installer. */
    private static final Vector reservedKeys;

    /** Path of the merge module extracted for installation. */
    public String mergeModuleFilePath = null;

    /**
     * Class cache for this action. It is filled once in the static initializer through
     * classForName.
     */
    public static Class subinstallerClass;

    static {
        // The conditional assignment loads the class only while the cache is null, then registers
        // it with its visual name and designer icon path.
        ClassInfoRegistry.register(subinstallerClass == null ? (subinstallerClass = classForName("com.zerog.ia.installer.actions.Subinstaller")) : subinstallerClass, visualName, "com/zerog/ia/designer/images/actions/SubInstaller.png");

        // Every key here is one that writeSubinstallerProperties may put into the child's runtime
        // properties. applyVariableOutputFile skips these keys, so the child's copies of these
        // control values are not written back into the parent's variables.
        reservedKeys = new Vector();
        reservedKeys.add("MERGE_MODULE");
        reservedKeys.add("ZG_MERGE_PROGRESS_PORT");
        reservedKeys.add("ZG_SUPER_INSTALLER_INSTALLERZIPFILE_DIR");
        reservedKeys.add("ZG_SUPER_INSTALLER_RESOURCE_DIR");
        reservedKeys.add("__subinstaller.output.filename");
        reservedKeys.add("__subinstaller.output.variables");
        reservedKeys.add("__subinstaller.variableManager.filename");
        reservedKeys.add("subinstaller.no_post_install");
        reservedKeys.add("subinstaller.no_pre_install");

    }

    /**
     * Names the eleven properties exposed for serialization, each backed by a getter and setter in
     * this class. Runtime-only fields such as percentDone, outputFile, variableManagerFile and
     * mergeModuleFilePath are not listed.
     */
    public static String[] getSerializableProperties() {
        return new String[] {
            "resourcePath",
            "resourceName",
            "outboundVariables",
            "usesInstallTimeSubInstaller",
            "installTimeSubInstallerPath",
            "sourceSize",
            "inheritsParentInstallDir",
            "showIndeterminateDialog",
            "runPreInstall",
            "runPostInstall",
            "refreshTime"
        };
    }

    public String getLogDescription() {
        String desc;

        // In install-time mode the substituted install-time path describes the action. Otherwise
        // the substituted resource path and the name are joined with no separator added between
        // them.
        if (getUsesInstallTimeSubInstaller())
            desc = getInstallTimeSubInstallerPath();
        else
            desc = new StringBuffer().append(ZGPathManager.getInstance().getSubstitutedFilePath(getResourcePath())).append(getResourceName()).toString();

        // The localized label is padded to 26 characters so descriptions line up in the install
        // log.
        return new StringBuffer().append(StringUtil.pad(LocalizedStrings.get("Installer.installLog.subinstaller.description"),26)).append(desc).toString();
    }

    /**
     * @return true if this is a DynamicMergeModule.
     */
    public boolean isDynamicMergeModule() {
        // A DynamicMergeModule project keeps its own resource path and name, which the accessors
        // below prefer over this action's fields.
        return (getProject() instanceof DynamicMergeModule);
    }

    /**
     * @return the cached value in this subinstaller. If this inner class
     * is a DynamicMergeModule then the value is in the project.
     */
    public String getRawResourcePath() {
        // Returns the stored access-path form without restorePath. zipTo uses it to locate the zip
        // on disk.
        if (isDynamicMergeModule()) {
            return (((DynamicMergeModule) getProject()).getResourcePath());
        } else {
            return resourcePath;
        }
    }

    public String getResourcePath() {
        return ZGPathManager.getInstance().restorePath(isDynamicMergeModule() ? ((DynamicMergeModule) getProject()).getResourcePath() : resourcePath);
    }

    public void setResourcePath(String s) {
        if (isDynamicMergeModule()) {
            ((DynamicMergeModule) getProject()).setResourcePath(ZGPathManager.getInstance().createPathBasedOnAccessPath(s));
        }
        // The local field is written even for a dynamic module, so both copies hold the same
        // access-path form.
        resourcePath = ZGPathManager.getInstance().createPathBasedOnAccessPath(s);
    }

    public String getResourceName() {
        return isDynamicMergeModule() ? ((DynamicMergeModule) getProject()).getResourceName() : resourceName;
    }

    public void setResourceName(String s) {
        if (isDynamicMergeModule()) {
            ((DynamicMergeModule) getProject()).setResourceName(s);
        }
        resourceName = s;
    }

    /**
     * Creates the list lazily with the default INSTALL_SUCCESS output atom on first access.
     * setOutboundVariables and loadAdvertisedVariables2 can instead create a list without that
     * default.
     */
    public Vector getOutboundVariables() {
        if (outboundVariables == null) {
            outboundVariables = new Vector();
            addDefaultOutboundVariables();
        }
        return outboundVariables;
    }

    private void addDefaultOutboundVariables() {
        SubInstallerVariableAtom defaultOut = new SubInstallerVariableAtom();
        defaultOut.setComment("Get Merge Module success.");
        defaultOut.setName("INSTALL_SUCCESS");
        // Type 1 marks an output variable. loadOutputVariables reads back only type 1 atoms, and
        // writeSubinstallerProperties lists them for the child, while type 0 atoms are inputs and
        // types 2 and 3 name the stderr and stdout variables.
        defaultOut.setType(1);
        outboundVariables.add(defaultOut);
    }

    public void setOutboundVariables(Vector outboundVariables) {
        // Always replaces the list with a new Vector, so the caller's vector is not kept. Atoms
        // are kept as the same instances, old VariablePropertyDataIP entries are converted, and a
        // null argument throws NullPointerException.
        this.outboundVariables = new Vector();
        for (int i = 0; i < outboundVariables.size(); i++) {
            //Convert old-style variable properties.
            if (outboundVariables.elementAt(i) instanceof VariablePropertyDataIP) {
                DebugLog.logInfo("converting old subinstaller variable property");
                this.outboundVariables.addElement((new SubInstallerVariableAtom((VariablePropertyDataIP) outboundVariables.elementAt(i))));
            } else if (outboundVariables.elementAt(i) instanceof SubInstallerVariableAtom) {
                SubInstallerVariableAtom cvt = (SubInstallerVariableAtom) outboundVariables.elementAt(i);
                this.outboundVariables.addElement(cvt);
            } else {
				// Elements of any other class are logged and dropped, so the new list can be
				// shorter than the input.
				DebugLog.logError("unsupported class for outbound variables " + outboundVariables.elementAt(i).getClass());
            }
        }
    }

    /**
     * Filters advertise.properties keys down to value keys. For example, PORT passes, while
     * PORT.ia_prop_type, DISK_SPACE_REQUIRED and ZG_SUBINSTALLER_SIZE do not.
     */
    private static boolean isAdvertisedVariable(String key) {
		//Ignore metadata keys associated with a property.
		if (key.endsWith(".ia_prop_comment") ||
			key.endsWith(".ia_prop_phase") ||
			key.endsWith(".ia_prop_type") ||
			key.equals("ZG_SUBINSTALLER_SIZE") ||
			key.equals("DISK_SPACE_REQUIRED")
		) {
			return false;
		}

		return true;
    }

    /**
     * Updates outbound variables with those found in the advertise.properties
     * of the merge module.
     */
    public void loadAdvertisedVariables2() {        
		// Install-time mode, a missing path or name, or an absent zip leaves outboundVariables
		// untouched.
		if (!hasMergeModuleFile()) {
			return;
		}
        
        ZGPathManager ia = ZGPathManager.getInstance();
        File resourceFile = new File(ia.getSubstitutedFilePath(getResourcePath()), getResourceName());

        ZipFile zf = null;
        Vector sivList = new Vector();

        try {
            // Guarantees a non-null list for the clear in the catch block and for the merge calls
            // below.
            if (outboundVariables == null) outboundVariables = new Vector();

            zf = new ZipFile(resourceFile);
            ZipEntry advPropsEntry = zf.getEntry("advertise.properties");
            Properties advProps = new Properties();
            advProps.load(zf.getInputStream(advPropsEntry));

            Enumeration propertyNames = advProps.keys();
            while (propertyNames.hasMoreElements()) {
                String key = (String) propertyNames.nextElement();

                //Values for ia properties have format [key]=[value]
                //Metadata for ia properties have format [key].ia_prop_[suffix]
                //Non-ia properties (DISK_SPACE_REQUIRED) do not have metadata
                if (isAdvertisedVariable(key)) {
                    String iatvName = key;
                    String iatvValue = advProps.getProperty(key);
                    String iatvComment = advProps.getProperty(new StringBuffer().append(key).append(".ia_prop_comment").toString());
                    // Type and phase default to 0 when their metadata keys are missing; a
                    // non-numeric value throws NumberFormatException out of this method. For
                    // example, FOO.ia_prop_type=1 and FOO.ia_prop_phase=1 yield an output atom
                    // that writeSubinstallerProperties will list.
                    int iatvType = Integer.parseInt(advProps.getProperty(new StringBuffer().append(key).append(".ia_prop_type").toString(),"0"));
                    int iatvPhase = Integer.parseInt(advProps.getProperty(new StringBuffer().append(key).append(".ia_prop_phase").toString(),"0"));
                    boolean runtimePriv = false;

                    SubInstallerVariableAtom siv = new SubInstallerVariableAtom(iatvName, iatvValue, iatvType, iatvComment, iatvPhase, runtimePriv);
                    // Properties keys are already unique, so this check only drops atoms that
                    // SubInstallerVariableAtom.equals treats as the same.
                    if (!sivList.contains(siv)) {
                        sivList.addElement(siv);
                    }
                }
            }

            //internally synchronize the output variables list
            //so that it contains the correct properties
            SubInstallerVariableAtom.synchronize(sivList);

            // DISK_SPACE_REQUIRED wins when both size keys are present. ZG_SUBINSTALLER_SIZE is
            // used only as the fallback.
            if (advProps.getProperty("DISK_SPACE_REQUIRED") != null) {
                setSourceSize(Long.parseLong(advProps.getProperty("DISK_SPACE_REQUIRED")));
            } else if (advProps.getProperty("ZG_SUBINSTALLER_SIZE") != null) {
                setSourceSize(Long.parseLong(advProps.getProperty("ZG_SUBINSTALLER_SIZE")));
            }

        } catch (IOException e) {
            DebugLog.logError(new StringBuffer().append("Failed to load advertised properties: ").append(e.getMessage()).toString());
            e.printStackTrace();
            // A read failure empties the current list. The merge below still runs with whatever
            // sivList collected before the failure.
            outboundVariables.clear();
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                }
                catch (IOException io) {
                    DebugLog.logError(new StringBuffer().append("Failed to close zip file: ").append(io.getMessage()).toString());
                }
            }
        }
        
        /**
        * For a static module, simply load all available variables. For a dynamic merge module, we have to be more selective.
        * If the merge module is found to be updated, then the refreshTime will differ from the lastModified. We then have
        * to add new variables and merge the old ones.
        */
        if (getProject() instanceof DynamicMergeModule) {
			// For a dynamic module the zip's modification time decides whether the advertised
			// variables are merged again.
			resourceFile = new File(ZGPathManager.getInstance().getSubstitutedFilePath(getResourcePath()), getResourceName());
			long lastModified = resourceFile.lastModified();

			// refreshTime starts at 0, so the first load always merges; afterwards a merge happens
			// only when the zip is newer. For example, after a refresh at time T a zip rewritten
			// at T+5s merges again, and refreshTime becomes the current clock time rather than the
			// file time.
			if (lastModified>refreshTime) {
				DebugLog.logDebug("Subinstaller::loadAdvertisedVariables()- refreshing variables");
				MergeServices.mergeVariables(outboundVariables,sivList);
				refreshTime = System.currentTimeMillis();
			}
		} else {
			// A static module merges the advertised variables on every call.
			MergeServices.mergeVariables(outboundVariables,sivList);
		}
	}

	/**
	 * Resets the reference IDs of the outbound variables for mode 0, releases them otherwise.
	 */
	public void updateVariableReferences(int mode) {
	    // The superclass is updated first, then each outbound element, cast to ScriptObject, has
	    // its reference ID reset for mode 0 or released for any other mode.
	    super.updateVariableReferences(mode);
	    
	    if (outboundVariables != null) {
			Enumeration e = outboundVariables.elements();
			while (e.hasMoreElements()) {
			    ScriptObject svo = (ScriptObject)(e.nextElement());
			    if (mode == 0) {
				svo.resetReferenceID();
			    } else {
				svo.releaseReferenceID();
			    }
			}
		    }
	}

    //Install-time Merge Modules: the path names either a single merge module
    //or a folder whose merge modules are all installed.
    public boolean getUsesInstallTimeSubInstaller() {
        return usesInstallTimeSubInstaller;
    }

    public void setUsesInstallTimeSubInstaller( boolean usesInstallTimeSubInstaller ) {
        this.usesInstallTimeSubInstaller = usesInstallTimeSubInstaller;
    }

    /**
     * Substitution happens on each call, so callers such as isInInvalidState and
     * installMergeModules test the resolved path, not the raw text.
     */
    public String getInstallTimeSubInstallerPath() {
        //Substitutes variables in the path
        return VariableFacade.getInstance().substitute(installTimeSubInstallerPath);
    }

    public void setInstallTimeSubInstallerPath(String installTimeSubInstallerPath) {
        this.installTimeSubInstallerPath = installTimeSubInstallerPath;
    }

    /**
     * Adds the ball.gif image entry to the build. The source string joins a forward-slash prefix
     * with File.separator, and any exception is silently ignored.
     */
    public void executeZipTo(ZGBuildOutputStream out, Hashtable h) {
        try{
						StringBuffer s = new StringBuffer();
						s.append("com/zerog/ia/installer/images/");
                        s.append(File.separator);
                        s.append("ball.gif");
							out.writeEntry(new ZeroGBuildEntry(Platform.joinPath("com/zerog/ia/installer/images/","ball.gif"), 0, -1L, s.toString()));
        }catch(Exception e){
					;
        }
    }

    /**
     * In install-time mode nothing is written, because the modules are located only at install
     * time. A blank resource name becomes a build file error instead of an entry.
     */
    public void zipTo(ZGBuildOutputStream out, Hashtable h) {
        try {
            if (!getUsesInstallTimeSubInstaller()) {
                if (getResourceName() == null || getResourceName().trim().equals("")) {
                    ZeroGBuildErrors.getInstance().reportFileError(getVisualNameSelf(), getResourceName(), getResourcePath(), "No Merge Module Specified");
                } else {
                    int method = 0;
                    // The on-disk source comes from the substituted raw path plus separator plus
                    // name. The entry is named by Platform.joinPath of the restored path and the
                    // name, which is the same key that extractMergeModuleToTemp later looks up.
                    String fileOnDisk = new StringBuffer().append(ZGPathManager.getInstance().getSubstitutedFilePath(getRawResourcePath())).append(File.separator).append(getResourceName()).toString();
                    ZeroGBuildEntry zf = new ZeroGBuildEntry(Platform.joinPath(getResourcePath(),getResourceName()), method, -1L, fileOnDisk);
                    out.writeEntry(zf);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            ZeroGBuildErrors.getInstance().reportFileError(getVisualNameSelf(), null, null, new StringBuffer().append("Loading of Merge Module (for installation): ").append(getResourcePath()).append(getResourceName()).append(" has failed: ").append(e.getMessage()).toString());
        }
    }

    /** Extracts the merge module into the installer's temp directory. */
    private File extractMergeModuleToTemp() {
        // The unique name is probed inside $INSTALLER_TEMP_DIR$. generateUniqueName returns it
        // without the extension, so .zip is appended here; for example, an existing
        // SubInstaller1.zip gives SubInstaller2.zip.
        String tempDir = VariableFacade.getInstance().substitute("$INSTALLER_TEMP_DIR$");
        String tempName = generateUniqueName(tempDir, "SubInstaller", ".zip");
        File subInstaller = new File(tempDir, new StringBuffer().append(tempName).append(".zip").toString());

        InputStream data = null;

        String dataName = Platform.joinPath(getResourcePath(), getResourceName());
        ZeroGResourceLocator source = ZeroGResourceLocator.getInstance();
        try {

			 // Looks up the entry that zipTo wrote, using the same Platform.joinPath key.
			 FileActionResource res=source.getResource(dataName);
			 
			 long length=res.getSize(); 
			                   
			 data=res.getInputStream(); 
			

            // With no stream or a zero length nothing is copied, yet the File is still returned,
            // naming a file this method did not write. The message is printed only when a positive
            // length came with a null stream.
            if (data == null || length == 0) {
              if (length > 0) System.err.println("Source file for installation was missing");
            } else {


				StreamUtil.copy(data,ZeroGFileService.getInstance().open(subInstaller.getAbsolutePath()));

			 	                
               
            }
        } catch (Exception e) {
        	e.printStackTrace();
            // Any exception, including a missing resource, makes the result null.
            subInstaller = null;
        } 
        return subInstaller;
    }

    /** Runs the merge module through a copy of the installer's native launcher. */
    private void runWithLauncher(File mergeModule) {
        String extension = "";
        String launcherPath = null;
        File mnlmb = null;

        // On Windows the launcher comes from $lax.generated.launcher.name$. If that is blank, the
        // first regular *.exe file listed in the working directory is used, and the match on the
        // extension ignores case.
        if (ZeroGUtil.isWindows) {
            extension = ".exe";
            launcherPath = VariableFacade.getInstance().substitute("$lax.generated.launcher.name$");
        	// search the working directory for a launcher if the variable is not set
           	if (launcherPath == null || launcherPath.equals("")) {
          		File dir = new File(System.getProperty("user.dir"));
          		String files[] = dir.list();
          		for (int i=0; i < files.length; i++) {
          			if (files[i].toLowerCase().endsWith(extension)) {
          				File exeFile = new File(dir, files[i]);
          				if (exeFile.exists() && exeFile.isFile()) {
          					launcherPath = exeFile.getAbsolutePath();
          					break;
          				}
          			}
          		}
          	}
		} else {
			// Elsewhere the launcher is always the file named install in the working directory,
			// with the mnlmb helper beside it.
			File dir = new File(System.getProperty("user.dir"));
			launcherPath = new File(dir, "install").getAbsolutePath();

			mnlmb = new File(dir, "mnlmb");
		}

        // Each early return skips writing the properties file and starting the child. runInstall
        // still goes on to read the output files afterwards.
        if (launcherPath == null ||  launcherPath.equals("")) {
        	System.err.println("$lax.generated.launcher.name$ does not exist");
        	return;
        }

        File launcher = new File(launcherPath);

        if (!launcher.exists()) {
            System.err.println("original launcher does not exist");
            return;
        }

        String parentDir = launcher.getParent();
        String tempDir = VariableFacade.getInstance().substitute("$INSTALLER_TEMP_DIR$");

        // LAX properties stuff
        String origName = launcher.getName();
        // Strips the extension before numbering. For example, setup.exe gives origName setup, and
        // proposed becomes setup1 when setup1.exe is absent from the launcher's folder.
        if (origName.lastIndexOf(".") != -1) origName = origName.substring(0,origName.lastIndexOf("."));
        String proposed = generateUniqueName(parentDir, origName, extension);
        // The launcher's .lax file is read from beside it. Its copy in the temp directory gets
        // lax.application.name set to proposed, so the copied launcher and its .lax share that
        // base name.
        File laxOrig = new File(parentDir, new StringBuffer().append(origName).append(".lax").toString());
        File launcherDest = new File(tempDir, new StringBuffer().append(proposed).append(extension).toString());
        File laxDest = new File(tempDir, new StringBuffer().append(proposed).append(".lax").toString());

        try {
            Properties laxProps = new Properties();
            laxProps.load(new FileInputStream(laxOrig));
            laxProps.put("lax.application.name",proposed);
            File temporaryProperties = new File(tempDir, new StringBuffer().append(proposed).append(".properties").toString());

            // The lax file points the child at proposed.properties, the same name that
            // writeSubinstallerProperties produces next. Failures here are printed and the launch
            // goes ahead.
            writeLaxProperties(laxDest, parentDir, laxProps, temporaryProperties, mergeModule);
            CopyFile.copy(launcher, launcherDest);
            if (ZeroGUtil.hasUnixLauncher) {
            	CopyFile.copy(mnlmb, new File(tempDir,"mnlmb"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After using the launcher we must output the final version of the variables we need.
        writeSubinstallerProperties(tempDir, new StringBuffer().append(proposed).append(".properties").toString());

        // Runs the copied launcher with no arguments. runCommand may capture its output into the
        // stdout and stderr variables.
        runCommand(new String[] {launcherDest.getAbsolutePath()});
    }

    /** Write a file containing the command to run the subinstaller. (UNIX) */
    private void runWithShellScript(File mergeModule) {

        String tempDir = VariableFacade.getInstance().substitute("$INSTALLER_TEMP_DIR$");
        // All names derive from the first one. For example, in an empty temp directory lax gets
        // mergeModuleLax1, the script gets mergeModuleLax11.bat and the properties file gets
        // mergeModuleLax11.properties, because the second and third probes both start from
        // mergeModuleLax1.
        String proposedNameNew = generateUniqueName(tempDir, "mergeModuleLax", ".lax");
        String proposedNameNew2 = generateUniqueName(tempDir, proposedNameNew, ".bat");
        String proposedPropFile = generateUniqueName(tempDir, proposedNameNew, ".properties");
        File laxDest = new File(tempDir, new StringBuffer().append(proposedNameNew).append(".lax").toString());
        File launcherDest = new File(tempDir, new StringBuffer().append(proposedNameNew2).append(".bat").toString());
        // No application properties are merged here, so the lax file holds only the keys that
        // writeLaxProperties sets itself.
        writeLaxProperties(laxDest, null, null, new File(tempDir, new StringBuffer().append(proposedPropFile).append(".properties").toString()), mergeModule);

        StringBuffer out = new StringBuffer();
        // The script changes into the temp directory, then runs the current JVM on the LAX main
        // class with the quoted classpath and the lax file.
        out.append("#!/bin/sh\n");
        out.append("echo \"Initiating Merge Module installation...\"\n");
        out.append(new StringBuffer().append("cd \"").append(tempDir).append("\"\n").toString());

        out.append("\"");
        out.append(ZeroGJavaVM.getExecutablePath());
        out.append("\"");
        out.append(" -cp ");
        out.append(buildClasspath(mergeModule, true));

        // A heap variable that is empty, or still starts with $ because it was not resolved, falls
        // back to the fixed defaults below.
        String heapSize = VariableFacade.getInstance().substitute("$lax.nl.java.option.java.heap.size.max$");
        if ("".equals(heapSize) || heapSize.startsWith("$"))
            heapSize = "50331648";

        String heapSizeInitial = VariableFacade.getInstance().substitute("$lax.nl.java.option.java.heap.size.initial$");
        if ("".equals(heapSizeInitial) || heapSizeInitial.startsWith("$"))
            heapSizeInitial = "16777216";

        out.append(" -noverify");

        // The same two values are passed either as -ms/-mx or as -Xms/-Xmx, depending on
        // useLegacyHeapFlags.
        if (ZeroGUtil.useLegacyHeapFlags) {
            out.append(new StringBuffer().append(" -ms").append(heapSizeInitial).toString());
            out.append(new StringBuffer().append(" -mx").append(heapSize).toString());
        } else {
            out.append(new StringBuffer().append(" -Xms").append(heapSizeInitial).toString());
            out.append(new StringBuffer().append(" -Xmx").append(heapSize).toString());
        }

        out.append(" com.zerog.lax.LAX");
        out.append(" \"");
        out.append(laxDest.getAbsolutePath());
        out.append("\"");
        out.append(" ").append("lax_no_temp_file");
        out.append("\n");
        out.append("echo \"...Install Merge Module script complete.\"\n");
        out.append("##### SCRIPT END ############");
        try {
                String output=out.toString();
	            ASCIIFileManipulator manipulator=new ASCIIFileManipulator();
                // Writes the script, then the properties file whose path the lax file already
                // names. The script runs only if both writes get that far.
                manipulator.writeFile(null,launcherDest.getAbsolutePath(),output,null, false, null,false);

            // After using the launcher we must output the final version of the variables we need.
            writeSubinstallerProperties(tempDir, new StringBuffer().append(proposedPropFile).append(".properties").toString());

            // With useBourneShell the script is passed to /bin/sh; otherwise it is executed
            // directly as a file.
            if (ZeroGUtil.useBourneShell) {
                runCommand(new String[] {"/bin/sh",launcherDest.getAbsolutePath()});
            } else {
                runCommand(new String[] {launcherDest.getAbsolutePath()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /** Runs the merge module installer in a separate Java process. */
    public void runWithJavaProcess(File mergeModule) {
        
        // Uses java from java.home/bin unless useSystemJava switches to plain java resolved from
        // the PATH.
        String javaHome = new StringBuffer().append(System.getProperty("java.home")).append(ZeroGUtil.fileSeparator).append("bin").toString();
        String javaExec = new File(javaHome,"java").getAbsolutePath();
        String userDir = System.getProperty("user.dir");
        
        //client installer jar file
        String ExecJar = new File(userDir, new StringBuffer().append(getInstaller().getInstallerInfoData().getInstallerName()).append(".jar").toString()).getAbsolutePath();

        //merge module jar
        String mergeModuleJar = mergeModule.getAbsolutePath();
        // The runtime properties file is named after this installer and written into the folder
        // that holds the merge module zip.
        String mergeModuleJarFolder = (new File(mergeModuleJar)).getParent();
        String tempProp = new StringBuffer().append(getInstaller().getInstallerInfoData().getInstallerName()).append(".properties").toString();
        File tempPropFile = new File(mergeModuleJarFolder, tempProp);

        // write runtime properties
        // to a file and put to temp folder
        writeSubinstallerProperties(mergeModuleJarFolder, tempProp);
        String classpath =""; 
        // The merge module jar always comes first on the classpath. It is followed by the current
        // java.class.path when useSystemJava is set, or else by the installer's own jar, named
        // after the installer, in the working directory.
        if (ZeroGUtil.useSystemJava) {
			javaExec = "java";
        }      
        if (ZeroGUtil.useSystemJava) {
        	classpath = new StringBuffer().append(mergeModuleJar).append(ZeroGUtil.pathSeparator).append(System.getProperty("java.class.path")).toString();
        } else {
        	classpath = new StringBuffer().append(mergeModuleJar).append(ZeroGUtil.pathSeparator).append(ExecJar).toString();
        }        
    	DebugLog.logDebug(new StringBuffer().append("javaExec is :").append(javaExec).toString());
    	DebugLog.logDebug(new StringBuffer().append("classpath is :").append(classpath).toString());
    	DebugLog.logDebug(new StringBuffer().append("propFile.getAbsolutePath :").append(tempPropFile.getAbsolutePath()).toString());
   	
        // Passes install as the main class, followed by silent mode, the properties file and the
        // current locale.
        ExternalCommand runMergeModuleInstaller = new ExternalCommand(javaExec,new String[] { "-classpath", classpath,"install", "-i", "silent", "-f", tempPropFile.getAbsolutePath(), "-l", new ExternalPropertyLoader().getCurrentLocale().toString()});

        // Output is not captured in this path, so runCommand's stdout and stderr variables are not
        // set here.
        runMergeModuleInstaller.setDisplay(true);
        runMergeModuleInstaller.setCaptureOutput(false);

        runMergeModuleInstaller.run();
    }

    /** Execute the command to run the merge module installer. */
    public void runInstall(File mergeModule) {
    	
    	//A native launcher is used on Windows, and elsewhere when ZeroGUtil.hasUnixLauncher is set,
    	//unless merge modules run in a separate Java process.
        if ((ZeroGUtil.isWindows || ZeroGUtil.hasUnixLauncher) && ZeroGUtil.useJavaProcess() == false) {
            // Reached on Windows or with hasUnixLauncher, and only when useJavaProcess is false;
            // any other case falls through to the shell script or, when useJavaProcess is true,
            // the java process.
            runWithLauncher(mergeModule);
        }
        
        else {
	    	if (ZeroGUtil.useJavaProcess() == false) {
            runWithShellScript(mergeModule);
	    	}
	    	else {
	    		runWithJavaProcess(mergeModule);
	    	}
        }
        // Outputs are read only after the launch method returns. The explicit output variables are
        // applied first, then the bulk export file.
        loadOutputVariables();
        applyVariableOutputFile();
    }

    /** Get the variables from the Merge Module after it has been installed. */
    public void loadOutputVariables() {
        // Output values are written to the global VariableManager, whereas applyVariableOutputFile
        // writes to this action's metadata VariableManager.
        VariableManager vm = VariableManager.getInstance();
        // Does nothing when no output variables were requested or the child wrote no file.
        if ((outputFile != null) && (outputFile.exists())) {
            try {
                Properties props = new ExtendedProperties();
                props.load(new FileInputStream(outputFile));
                Enumeration vars = outboundVariables.elements();
                while(vars.hasMoreElements()) {
                    SubInstallerVariableAtom siv = (SubInstallerVariableAtom)vars.nextElement();
                    // Only type 1 atoms are read back; atoms of other types are skipped.
                    if (1 == siv.getType()) {
                        // Each atom's name is converted with toVariableName before lookup, so the
                        // child's file is keyed by that form.
                        String iotVarName = VariableManager.toVariableName(siv.getName());
                        if (props.getProperty(iotVarName) != null) {

                            //We special cased success handling.
                            if ("INSTALL_SUCCESS".equals(iotVarName)) {
                                // INSTALL_SUCCESS becomes a status entry instead of a variable.
                                // WARNING maps to 98, NONFATAL_ERROR to 97, FATAL_ERROR to 96, and
                                // any other value, such as SUCCESS, to 99.
                                String iotValue = props.getProperty(iotVarName);
                                DebugLog.logDebug(new StringBuffer().append("setting INSTALL_SUCCESS to ").append(iotValue).toString());
                                int code = 99;

                                if ("WARNING".equals(iotValue)) {
                                    code = 98;
                                } else if ("NONFATAL_ERROR".equals(iotValue)) {
                                    code = 97;
                                } else if ("FATAL_ERROR".equals(iotValue)) {
                                    code = 96;
                                }
                                IAStatus status = new IAStatus(this, code);
                                IAStatusLog.getInstance().addStatus(status);
                            } else if ("RESTART_NEEDED".equals(iotVarName) && !isYesOrTrue(props.getProperty("RESTART_NEEDED"))) {
                                // A child RESTART_NEEDED value other than yes or true is ignored,
                                // so it cannot clear a restart flag already set in the parent.
                                DebugLog.logDebug("Not overwriting RESTART_NEEDED");
                            } else {
                                // The atom's value, not its name, gives the parent variable that
                                // receives the child's result.
                                vm.setVariable(siv.getValue(), props.getProperty(iotVarName));
                            }
                        } else {
                            // A requested output the child did not write sets the literal <null>
                            // under the converted name.
                            vm.setVariable(iotVarName, "<null>");
                        }

                        DebugLog.logDebug(new StringBuffer().append("SubInstaller Output Variable: ").append(iotVarName).append("=").append(vm.getVariable(iotVarName)).toString());
                    }
                }

            } catch (IOException ex) {
                DebugLog.logError(new StringBuffer().append("Subinstaller Output Variable Load Failed: ").append(ex.getMessage()).toString());
            } finally {
                // The file is deleted even when loading failed, so a later call finds no stale
                // output.
                outputFile.delete();
            }
        }
    }

	/**
	 * Applies the variable output file (created at installation time by the plugin)
	 * to the current MetaData. This facilitates the exporting of multiple variables
	 * beyond those explicity listed under out variables
	 */
	public void applyVariableOutputFile() {
		// Copies every key the child exported except the reserved ones, then deletes the file
		// whether or not the read succeeded.
		if ((variableManagerFile != null) && (variableManagerFile.exists())) {

			try {
				Properties props=new Properties();
				InputStream in = new FileInputStream(variableManagerFile);

				try {
					props.load(in);
				} finally {
					in.close();
				}

				// Targets the VariableManager of this action's metadata, not the global instance
				// used by loadOutputVariables.
				VariableManager vm = InstallerMetaDataCache.instance.getMetaData(this).getVariableManager();

				Enumeration keys = props.propertyNames();
				while(keys.hasMoreElements()) {
					String name = (String)keys.nextElement();
					String value = props.getProperty(name);
					boolean exportProperty = reservedKeys.indexOf(name) == -1;

					if (exportProperty) {
						vm.setVariable(name, value);
					}
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				variableManagerFile.delete();
			}
		}
	}

   private boolean isYesOrTrue(String property) {
               if (property==null) {
                   return false;
               }
   	// Compares case-insensitively with English rules. For example, YES and True count as true,
   	// while 1 and null do not.
   	return "yes".equals(property.toLowerCase(Locale.ENGLISH)) ||
               "true".equals(property.toLowerCase(Locale.ENGLISH));

   }

    /** Generate a unique name suffix for the subinstaller lax and launcher. */
    private String generateUniqueName(String path, String base, String extension) {
        // Probes base1, base2 and so on until a name with the extension is free, then returns it
        // without the extension. For example, if a1.zip and a2.zip exist the result is a3;
        // uniqueness holds only at the moment of the probe.
        int id = 1;
        File firstTry = new File(path, new StringBuffer().append(base).append(id).append(extension).toString());
        while (firstTry.exists()) {
            id++;
            firstTry = new File(path, new StringBuffer().append(base).append(id).append(extension).toString());
        }
        return new StringBuffer().append(base).append(id).toString();
    }

    /** Build a path-separator delimited classpath without quotes for use in the .lax file. */
    private String buildClasspathPlain(File mergeModuleFile) {
        return buildClasspath(mergeModuleFile,false);
    }

    /** Build a path-separator delimited classpath *with* quotes for use in the script file. */
    private String buildClasspath(File mergeModuleFile, boolean avoidSpaces) {
        // Quoting applies only when avoidSpaces is set: single quotes under useBourneShell, double
        // quotes otherwise.
        String ql="";
        if (avoidSpaces) {
            if (ZeroGUtil.useBourneShell) {
                ql = "\'";
            }
            else {
                ql = "\"";
            }
        }
        // The merge module always comes first, followed by each ZeroGUtil.classPath entry made
        // absolute. For example, with separator : and a classPath of lib/a.jar:Installer.zip, the
        // plain result is /tmp/mm.zip:/cwd/lib/a.jar, because entries ending in Installer.zip are
        // left out.
        String sep = System.getProperty("path.separator");
        StringTokenizer tk = new StringTokenizer(ZeroGUtil.classPath,sep);
        StringBuffer out = new StringBuffer(ql);
        out.append(mergeModuleFile.getAbsolutePath());
        out.append(ql);
        String temp = null;
        while (tk.hasMoreTokens()) {
            temp = tk.nextToken();
            if (!temp.endsWith("Installer.zip")) {
                out.append(sep);
                out.append(ql);
                out.append(new File(temp).getAbsolutePath());
                out.append(ql);
            }
        }
        return out.toString();
    }

    private void writeLaxProperties(File laxDestination, String parentDirPath, Properties appProps, File runtimeProperties, File mergeModuleFile) {
        // Starts from a copy of the launcher's properties when given, so the keys set afterwards
        // override any that were copied.
        Properties props = new Properties();
        if (appProps != null) {
            PropertiesUtil.mergeIntoProps(props, appProps);
        }

        props.put("lax.nl.current.vm", new File(ZeroGJavaVM.getExecutablePath()).getAbsolutePath());

        // With debug logging on, the child's stderr and stdout both go to one log file in the
        // install directory. That file is registered with the install registry under this action's
        // component.
        if (DebugLog.isEnabled()) {
            DebugLog.logDebug("Subinstaller:: configuring debugging for merge module");
            File installDir = new File(VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$"));
            String helperName = usesInstallTimeSubInstaller
                ? new File(getInstallTimeSubInstallerPath()).getName()
                : getResourceName();
            File customName = new File(installDir, new StringBuffer().append("sub.").append(helperName).append(".0.log").toString());
            // If sub.X.0.log exists, the loop checks .0 once more, then .1, .2 and so on until it
            // finds a free name.
            int id=0;
            while(customName.exists()) {
                customName = new File(installDir, new StringBuffer().append("sub.").append(helperName).append(".").append(id).append(".log").toString());
                id=id+1;
            }
            props.put("lax.stderr.redirect", customName.getPath());
            props.put("lax.stdout.redirect", customName.getPath());
            props.put("lax.nl.java.option.additional", VariableFacade.getInstance().substitute("$lax.nl.java.option.additional$"));
            InstallRegistry.registerFile(customName, getInstallComponent(), false, false, false, true, false, 0L);
        }

        props.put("lax.main.class","com.zerog.ia.installer.Main");

		// The resource directory is passed on when set. Otherwise a warning is printed unless
		// suppressResourceDirWarning is set.
		if (System.getProperty("lax.resource.dir") != null) {
            props.put("lax.resource.dir", System.getProperty("lax.resource.dir"));
		} else if (!ZeroGUtil.suppressResourceDirWarning) {
            System.err.println("lax.resource.dir was null");
		}

        props.put("lax.main.method","main");
        // Backslashes become forward slashes in the path. For example, C:\Temp\a.properties gives
        // -f "C:/Temp/a.properties" -l followed by the locale.
        props.put("lax.command.line.args","-f \"" + runtimeProperties.getAbsolutePath().replace('\\','/') + "\"" + " -l " + new ExternalPropertyLoader().getCurrentLocale().toString());
        props.put("lax.class.path",buildClasspathPlain(mergeModuleFile));

        PrintStream pout = null;
        try {
            // Writes a header and then one key=value line per property in Hashtable order. Keys
            // are written as-is and only values go through writeEscapedProperty.
            pout = new PrintStream(new BufferedOutputStream(new FileOutputStream(laxDestination)));
            pout.println("# Install Merge Module Properties/Variables File");
            pout.println();
            Enumeration e = props.keys();
            String nextKey;
            while (e.hasMoreElements()) {
                nextKey = (String)e.nextElement();
                pout.print(nextKey);
                pout.print("=");
                writeEscapedProperty(pout, props.getProperty(nextKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (pout != null) {
                pout.flush();
                pout.close();
            }
        }
    }


	/**
	 * Writes a property value with properties-file escapes, followed by a line break.
	 */
	public static void writeEscapedProperty(PrintStream out, String p) {
		// A null value throws NullPointerException, and an empty value writes just a line break.
		int len = p.length();
		// skipSpace starts false and is reset to false after every character, so spaces are always
		// written unescaped.
		boolean skipSpace = false;
		for (int i = 0; i < len; i++) {
			char aChar = p.charAt(i);
			switch (aChar) {
			case '\\':
				out.write('\\');
				out.write('\\');
				break;
			case '\t':
				out.write('\\');
				out.write('t');
				break;
			case '\n':
				out.write('\\');
				out.write('n');
				break;
			case '\r':
				out.write('\\');
				out.write('r');
				break;
			default:
				if ((aChar >= 0x0020) && (aChar < 0x007f)
						&& ((skipSpace == false) || (aChar != ' '))) {
					out.write(aChar);
				} else {
					out.write('\\');
					out.write('u');
					out.write(ZeroGUtil.hexDigit((aChar >> 12)));
					out.write(ZeroGUtil.hexDigit((aChar >> 8)));
					out.write(ZeroGUtil.hexDigit((aChar >> 4)));
					out.write(ZeroGUtil.hexDigit((aChar >> 0)));
				}
			}
			skipSpace = false;
		}
		out.println("");
	}

	/**
	 * Builds the child's runtime properties file and, as a side effect, sets variableManagerFile
	 * and possibly outputFile, which the readers check after the child exits.
	 */
	private void writeSubinstallerProperties(String destinationDir, String propertyName) {
        System.out.println(new StringBuffer().append("Subinstaller variable dir: ").append(destinationDir).toString());
		Properties runtimeProps = new Properties();

		//set up variable exporting so the user can get static variables
		//from the merge module at runtime. Instead of adding each variable
		//to the output list individually.
		InstallerMetaData MDsm = InstallerMetaDataCache.instance.getMetaData(this);
		// All metadata variables are exported first, so the explicit keys put below override any
		// exported value with the same name.
		if (MDsm != null) {
			exportVariables(MDsm,runtimeProps);
			try {
				 // A fresh temp directory is created on each call. If that fails,
				 // variableManagerFile keeps its earlier value and no filename key is passed.
				 variableManagerFile =  new File(TempDirectory.create(), "variableManager.output");
				 runtimeProps.put("__subinstaller.variableManager.filename", variableManagerFile.getAbsolutePath());
			} catch (IOException ex) {
				ex.printStackTrace();
			}

		}

        // The child is always forced into silent mode and marked as a merge module.
        runtimeProps.put("INSTALLER_UI", "SILENT");
        runtimeProps.put("MERGE_MODULE", "true");
        System.err.println("******************Subinstaller is outputting variables***************");
        System.err.println(runtimeProps.toString());

        //Set the resource path and installer.zip path for the embedded subinstaller.
        String resourcePath = LaunchOptions.getProperties().getProperty("ZG_SUPER_INSTALLER_RESOURCE_DIR", ZeroGUtil.getResourceDirectory().getAbsolutePath());
        String installerZipFilePath = LaunchOptions.getProperties().getProperty("ZG_SUPER_INSTALLER_INSTALLERZIPFILE_DIR", ZeroGUtil.getInstallerZipDirectory());
        runtimeProps.put("ZG_SUPER_INSTALLER_RESOURCE_DIR", resourcePath);
        runtimeProps.put("ZG_SUPER_INSTALLER_INSTALLERZIPFILE_DIR", installerZipFilePath);

        //Skip the merge module's pre/post install phases if requested.
        if (!runPostInstall) {
        	runtimeProps.put("subinstaller.no_post_install","true");
        }

        if (!runPreInstall) {
			runtimeProps.put("subinstaller.no_pre_install","true");
        }

        if (VariableFacade.getInstance().substitute("$ZG_MERGE_PROGRESS_PORT$") != null) {
            runtimeProps.put("ZG_MERGE_PROGRESS_PORT",VariableFacade.getInstance().substitute("$ZG_MERGE_PROGRESS_PORT$"));
        }
        
        // find all lax.nl.env properties and export them to the child so it can launch JVM
        Enumeration keyList = VariableManager.getInstance().getVariableNames();
        while(keyList.hasMoreElements()) {
        	String nextKey = (String)keyList.nextElement();
        	if (nextKey.startsWith("lax.nl.env")) {
        		runtimeProps.put(nextKey, VariableFacade.getInstance().substitute(new StringBuffer().append("$").append(nextKey).append("$").toString()));
        	}
        }

        SubInstallerVariableAtom var;
        Enumeration e = outboundVariables.elements();
        Vector allOutVariables = new Vector();

        while(e.hasMoreElements()) {
			var = (SubInstallerVariableAtom)e.nextElement();
			// Only phase 1 atoms are exchanged with the child here.
			if (var.getPhase() != 1) {
				continue;
			}
            String exportVarName = VariableManager.toVariableName(var.getName());

            // A type 0 atom sends its substituted value under the converted name, while a type 1
            // atom is only listed so the child knows to write it back.
            if (0 == var.getType()) {
                DebugLog.logDebug(new StringBuffer().append("Input parameter ").append(exportVarName).append(" = ").append(var.getValue()).toString());
                runtimeProps.put(exportVarName,VariableManager.getInstance().substitute(var.getValue()));
            } else if (1 == var.getType()) {
                allOutVariables.addElement(exportVarName);
            }
        }

        try {
            // When outputs are requested, a new temp file becomes outputFile and the names are
            // passed in Vector.toString form, for example [INSTALL_SUCCESS, FOO].
            if (allOutVariables.size()>0) {
                DebugLog.logDebug(new StringBuffer().append("SubInstaller OUTPUT Variables: ").append(allOutVariables.toString()).toString());
				outputFile = new File(TempDirectory.create(), "subinstaller.output");
                runtimeProps.put("__subinstaller.output.filename", outputFile.getAbsolutePath()) ;
                runtimeProps.put("__subinstaller.output.variables",allOutVariables.toString()) ;
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        if (getInheritsParentInstallDir()) {
            runtimeProps.put("USER_INSTALL_DIR",VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$"));
        }


		try {
                    // The stream is closed in the inner finally. Any failure, including being
                    // unable to open the file, is printed and not reported to the caller.
                    File propFile=new File(destinationDir, propertyName);
                    FileOutputStream fos=new FileOutputStream(propFile);
                    try {
                        runtimeProps.store(fos, "Install Merge Module Properties/Variables File");
                    }
                    finally {
                        fos.close();
                    }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    private void exportVariables(InstallerMetaData imd,Properties props) {
        // The metadata is pushed so exportTo runs in its context, and the finally block pops it
        // even if export throws.
        LifeCycleManager.pushMetaData(imd);
        try {
            VariableManager vm = imd.getVariableManager();
            vm.exportTo(props);

        } finally {
            LifeCycleManager.popMetaData();
        }
    }

    public IAStatus installSelf() {
        System.out.println("INSTALLSELF SUBINSTALLER");

        // The global registry is updated unless the installer says not to.
        InstallRegistry.getInstance().setUpdateGlobalRegistry(!getInstaller().getNotUpdateGlobalRegistry());

		// Status 95 is the default. installMergeModules replaces it, or a Throwable from it
		// replaces it with code 97 and the error text.
		IAStatus is = new IAStatus(this, 95);
        try {
            is = installMergeModules();
        } catch (Throwable t) {
            is = new IAStatus(this,t.toString(),97);
            t.printStackTrace();
            progressServer.stop();
        }

        // Runs after success or failure; the second argument is true when this action is one of
        // the installer's pre-install actions.
        InstallRegistry.getInstance().updateRegistry(getInstaller(),(getInstaller().getPreInstallActions().contains(this)));

        return is;
    }

    /** Should a progress window be displayed? */
    private boolean shouldShowProgressDialog() {
        // Requires the dialog setting and a UI mode of 1 or 2. This is re-evaluated at each use,
        // so the dialog code uses the same test before and after the installs.
        return (showIndeterminateDialog && (LaunchOptions.getUiMode() == 2 || LaunchOptions.getUiMode() == 1));
    }

    /** The process of installing the Merge Module. Launches progress window if needed.  */
    public IAStatus installMergeModules() throws Exception {
        // Status 95 collects messages: 98 for missing modules, 97 for version mismatches and 94
        // for each module that is installed.
        IAStatus is = new IAStatus(this, 95);
        File[] moom = null;

        //Install/configure the progress/status dialog.
        ZeroGMergeProgressDialog mpd = null;

        progressServer = new MergeModuleProgressServer();
        try {
            progressServer.setPath(VariableFacade.getInstance().substitute("$INSTALLER_TEMP_DIR$"));
            progressServer.start();
            // The server's path value is published as ZG_MERGE_PROGRESS_PORT, which
            // writeSubinstallerProperties forwards to the child. A BindException is ignored,
            // leaving the variable unset while the listener is still attached.
            VariableFacade.getInstance().setVariable("ZG_MERGE_PROGRESS_PORT", String.valueOf(progressServer.getPath()));
        } catch (BindException be) {
        }

        // Progress from the child reaches setPercentDone through this listener registration.
        progressServer.addListener(this);

        if (shouldShowProgressDialog()) {
            String desc = new StringBuffer().append(LocalizedStrings.get("Indeterminate.mergemodule")).append(" ").toString();
            String whiteSpace = "                                                ";
            String title = VariableFacade.getInstance().substitute("$PRODUCT_NAME$");
            mpd = new ZeroGMergeProgressDialog(AAMgr.getInstance().getAAFrame(),VariableFacade.getInstance().substitute(title),whiteSpace);

            progressServer.addListener(mpd);

            mpd.setProgressText(desc);

            mpd.show();

            // Navigation stays disabled until the cleanup block below turns it back on.
            AAMgr.getInstance().setNavigationEnabled(false);
        }

        //Missing install-time merge modules only add a warning so that the installer can continue.
        if (usesInstallTimeSubInstaller) {
            // Missing install-time modules add only warnings with code 98, so the install
            // continues.
            String uitSubinstallerPath = getInstallTimeSubInstallerPath();
			if (uitSubinstallerPath == null || uitSubinstallerPath.trim().equals("")) {
				is.addError("No path specified for install-time Merge Modules",98);
			} else {
				File uitSubinstaller = new File(uitSubinstallerPath);
				if (uitSubinstaller.exists()) {
					if (uitSubinstaller.isDirectory()) {
						String[] files = uitSubinstaller.list();
						Vector moomFiles = new Vector();
						for(int i=0; i<files.length; i++) {
							// Folder entries must end in .iam.zip exactly, with case counting; a
							// single file path is compared in lower case, so X.IAM.ZIP is accepted
							// only when named directly.
							if (files[i].endsWith(".iam.zip")) {
								moomFiles.addElement(new File(uitSubinstallerPath, files[i]));
							}
						}
						int numberOfMoom = moomFiles.size();
						if (numberOfMoom > 0) {
							moom = new File[numberOfMoom];
							moomFiles.copyInto(moom);
						} else {
							is.addError("No Merge Modules found at location "+uitSubinstallerPath,98);
						}
					} else {
						if (uitSubinstallerPath.toLowerCase().endsWith(".iam.zip")) {
							moom = new File[1];
							moom[0] = uitSubinstaller;
						} else {
							is.addError("No Merge Modules found at location "+uitSubinstallerPath,98);
						}
					}
				} else {
					is.addError("No Merge Modules found at location "+uitSubinstallerPath,98);
				}
			}
        } else {
            if (getResourceName() == null || getResourceName().trim().equals("")) {
                is.addError("No Merge Modules were specified",98);
            } else {
                // A built-in module is extracted to the temp directory, and its path is kept in
                // mergeModuleFilePath.
                moom = new File[1];
                moom[0] = extractMergeModuleToTemp();
                mergeModuleFilePath = moom[0].getAbsolutePath();

            }
        }

        if (moom != null) {
            for (int i=0; i<moom.length; i=i+1) {

                //Merge modules built with a different InstallAnywhere version cannot be installed.
                if (isIncompatibleVersion(moom[i])) {
                     // A mismatched or unreadable manifest skips that module with code 97, and the
                     // loop moves on to the next one.
                     is.addError(new StringBuffer().append("Unable to install ").append(moom[i].getName()).append(" built with another version of InstallAnywhere.").toString(),97);
                } else {
                    is.addError(new StringBuffer().append("Installing: ").append(moom[i].getName()).toString(), 94);

                    //Set installing... if the dialog allows
                    if (shouldShowProgressDialog())
                        mpd.setStatus(7);

                    // The dialog shows status 7, then the module runs and the progress server is
                    // stopped after each module.
                    runInstall(moom[i]);
                    progressServer.stop();
                }
            }
        }

        //Clean up the dialog and other housekeeping.
        if (shouldShowProgressDialog()) {
            AAMgr.getInstance().setNavigationEnabled(true);
            if (mpd != null) {
                // need to wait until it is really displayed
                // because the server may have dismissed but
                // the display is not really visible
                do {
                    // Polls every 100 ms until the dialog reports visible, so hiding it cannot
                    // happen before it has appeared.
                    try {
                        Thread.sleep(100); // wait 100ms
                    } catch ( Exception ex ) {
                    }
                } while (!mpd.isVisible());
                // The dialog is hidden and disposed only after it has been seen visible.
                mpd.setVisible(false);

                mpd.dispose();
            }
        }

		
		return is;
	}


	/**
	 * Builds the display name from the visual name, an install-time or build-time label, and then
	 * the path or name; the noMergeModuleSpecified text stands in when that is blank.
	 */
	public String getVisualNameSelf() {
		StringBuffer visName = new StringBuffer(visualName);
		String installerName = null;

		//Change the string to denote the type of merge module.
		if (usesInstallTimeSubInstaller) {
            visName.append(new StringBuffer().append(LocalizedStrings.get("Designer.Action.Subinstaller.installTime")).append(" ").toString());
            installerName = getInstallTimeSubInstallerPath();
            if (installerName==null || installerName.trim().equals("")) {
                installerName = noMergeModuleSpecified;
            }
        } else {
            visName.append(new StringBuffer().append(LocalizedStrings.get("Designer.Action.Subinstaller.buildTime")).append(" ").toString());
            installerName = getResourceName();
            if (installerName==null || installerName.trim().equals("")) {
                installerName = noMergeModuleSpecified;
            }
        }
        visName.append(installerName);

        return visName.toString();
    }

    public boolean isInInvalidState() {
        // Since && binds tighter than ||, this reads as install-time mode with a blank substituted
        // path, or build-time mode with a blank resource name.
        return (usesInstallTimeSubInstaller && (getInstallTimeSubInstallerPath() == null || getInstallTimeSubInstallerPath().trim().equals("")) || !usesInstallTimeSubInstaller && (getResourceName() == null || getResourceName().trim().equals("")));
    }

    public boolean hasMergeModuleFile() {
        // Install-time mode never has a merge module file at design time; otherwise the zip must
        // exist at the substituted path.
        if (getUsesInstallTimeSubInstaller()
				|| getResourcePath() == null
				|| getResourceName() == null) {
            return false;
        }
        File mergeModule = new File(ZGPathManager.getInstance().getSubstitutedFilePath(getResourcePath()), getResourceName());
        return mergeModule.exists();
    }

    public void updatePieceSelf() {
		InstallPiece ipx = null;

		// Advertised variables are refreshed first. The script's size then overwrites the size
		// read from advertise.properties.
		if (hasMergeModuleFile()) {
            loadAdvertisedVariables2();

			//Read the InstallScript.iap_xml from the merge module zip.
			try {
				File mergeModule = new File(ZGPathManager.getInstance().getSubstitutedFilePath(getResourcePath()), getResourceName());
				ZipFile mm = new ZipFile(mergeModule);

				// Reads InstallScript.iap_xml from the zip and marks the document modified. An
				// IOException is printed and leaves the size unchanged.
				InputStream in = mm.getInputStream(mm.getEntry("InstallScript.iap_xml"));
				ipx = ScriptLoader.load(in);

				//Update the Document Modified AREA
	   			ZeroGDocumentState.getInstance().markModified();
				setSourceSize(ipx.getSize());

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

    public static boolean canBeDisplayed() { return Features.isEnabled((int)installPermission); }
    /**
     * This action is never offered in the pre-install or post-install phases.
     */
    public static boolean canBePreAction() { return false; }
    public static boolean canBePostAction() { return false; }

    public boolean hasInstallPermissions() {
        return Features.isEnabled((int)installPermission);
    }



    /**
    * Opens the merge module's list of required classes.
    */
    private BufferedReader openClassesList() throws Exception
    {
        // Returns null when no resource path is set, and loadAdvertisedClasses then yields an
        // empty list.
        String rp = getResourcePath();
        if ( rp == null || "".equals(rp))
        {
            return null;
        }
        String p = null;

        p = ZGPathManager.getInstance().getSubstitutedFilePath(getResourcePath());

        File f = new File(p, getResourceName());
        ZipFile zf = new ZipFile(f);
        // iaclassesList.txt holds one class name per line.
        ZipEntry ze = zf.getEntry("iaclassesList.txt");
        return new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));
    }

    private boolean isProductRegistryLoader(String clazz)
    {
        if ( clazz.equals("com.zerog.ia.installer.actions.ProductRegistryLoader") )
            return true;
        return false;
    }

    public Vector loadAdvertisedClasses()
    {
        Vector classes = new Vector();
        // Install-time modules advertise no classes at design time.
        if (getUsesInstallTimeSubInstaller()) {
            return classes;
        }
        BufferedReader br = null;
        try
        {
            br = openClassesList();
            if (br != null)
            {
                String cn = br.readLine();
                while (cn != null)
                {
                    try
                    {
                        // Each listed class is loaded through Class.forName into the result, in
                        // file order.
                        classes.addElement(Class.forName(cn));
                    }
                    catch (ClassNotFoundException e)
                    {
                        // A missing ProductRegistryLoader is skipped quietly; any other missing
                        // class is reported and also skipped.
                        if (!isProductRegistryLoader(cn) )
                        {
                            System.err.println("Advertised classes not found "+e);
                            e.printStackTrace();
                        }
                    }
                    cn = br.readLine();
                }
            }
            return classes;
        }
        catch (Exception ex)
        {
            System.err.println("Error reading merge module classes needed list.");
            ex.printStackTrace();
            // Any other error returns the classes loaded up to that point.
            return classes;
        }
    }

	public void setSourceSize(long x) {
		this.sourceSize=x;
	}

	public long getSourceSize() {
		return sourceSize;
	}

	//The size of this action is the size of the merge module.
	public long getSizeSelf() { return getSourceSize(); }

	public boolean getInheritsParentInstallDir() {
	    return inheritsParentInstallDir;
	}

	public void setInheritsParentInstallDir(boolean inheritsParentInstallDir ) {
		this.inheritsParentInstallDir = inheritsParentInstallDir;
	}

	public void setShowIndeterminateDialog(boolean showIndeterminateDialog) {
		this.showIndeterminateDialog = showIndeterminateDialog;
	}

	public boolean getShowIndeterminateDialog() {
		return this.showIndeterminateDialog;
	}

	public void setPercentDone(int i) {
		// Progress only moves forward: calls at or below percentDone are ignored.
		if (i > percentDone) {
			ProgressEvent evt = new ProgressEvent(this);
			// The fraction is the increase over 100. For example, 40 followed by 55 sends 0.15,
			// and a later 50 sends nothing.
			float f = (((float)i - percentDone)/100);
			percentDone = i;
			evt.setFraction(f);
			processEvent(evt);
		}
	}

    /**
     * Nothing is done when the child disconnects.
     */
    public void disconnected() {
    }

	public String getStderrVariableName() {
		// Uses the name of the first type 2 atom, or MERGEMODULE_STDERR when there is none;
		// iterating assumes outboundVariables is set.
		String stderrVarName = "MERGEMODULE_STDERR";
		SubInstallerVariableAtom atom;
		Enumeration e = outboundVariables.elements();
		while(e.hasMoreElements()) {
		    atom = (SubInstallerVariableAtom)e.nextElement();
		    if (atom.getType() == 2) {
				stderrVarName = atom.getName();
			    break;
			}
		}
		return stderrVarName;
	}

	public String getStdoutVariableName() {
		// Uses the name of the first type 3 atom, or MERGEMODULE_STDOUT when there is none.
		String stdoutVarName = "MERGEMODULE_STDOUT";
		SubInstallerVariableAtom atom;
		Enumeration e = outboundVariables.elements();
		while(e.hasMoreElements()) {
		    atom = (SubInstallerVariableAtom)e.nextElement();
		    if (atom.getType() == 3) {
				stdoutVarName = atom.getName();
			    break;
			}
		}
		return stdoutVarName;
	}
	
    private void runCommand(String[] args) {
	    // The first element is the executable and the rest are its arguments; an empty array
	    // cannot be handled.
	    String[] sb = new String[args.length - 1];
        String mergeModuleInstaller = args[0];
        for (int i=1; i<args.length; i=i+1) {
            sb[i-1] = args[i];
        }
        ExternalCommand exec = new ExternalCommand(mergeModuleInstaller,sb);

	    String stdout = getStdoutVariableName();
	    String stderr = getStderrVariableName();

	    DebugLog.logDebug("stdout: " + stdout);
	    DebugLog.logDebug("stderr: " + stderr);
        exec.setDisplay(true);
        exec.setEcho(false);
        // Capture is on whenever either variable name is non-blank, which includes the defaults.
        exec.setCaptureOutput((stdout.trim().length() > 0 || stderr.trim().length() > 0));
        exec.run();

        VariableManager vm = VariableManager.getInstance();
	    // Captured output is stored under the chosen names after the command returns.
	    if (stdout.trim().length() > 0) vm.setVariable(stdout , exec.getStdout().toString());
	    if (stderr.trim().length() > 0) vm.setVariable(stderr , exec.getStderr().toString());
	}

    public boolean getRunPostInstall() {
        return runPostInstall;
    }

    public void setRunPostInstall(boolean runPostInstall) {
        this.runPostInstall = runPostInstall;
    }

    public boolean getRunPreInstall() {
        return runPreInstall;
    }

    public void setRunPreInstall(boolean runPreInstall) {
        this.runPreInstall = runPreInstall;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public static Properties readManifest(File iam) {
		try {
			// Reads MM_manifest.properties from the zip. Any error is printed and gives null,
			// which isIncompatibleVersion treats as incompatible.
			return (new ZeroGZipReader(iam)).readProperties(new File("MM_manifest.properties"));
		} catch (Exception e) {
			System.err.println(e);
		}
		return null;
    }

    public static boolean isIncompatibleVersion(File iam) {
        // A missing file is not flagged here.
        if (!iam.exists()) {
            return false;
        }
		Properties props = readManifest(iam);
		if (props != null) {
			String majorVersion = props.getProperty("IAMajorVersion");
			String minorVersion = props.getProperty("IAMinorVersion");

			// A blank major or minor version counts as incompatible. A non-numeric one throws
			// NumberFormatException from parseInt.
			if (majorVersion==null || "".equals(majorVersion) || minorVersion==null || "".equals(minorVersion)) {
				return true;
			}

			int major = Integer.parseInt(majorVersion);
			int minor = Integer.parseInt(minorVersion);

			// Both numbers must match the running version. For example, a manifest with major 8
			// and minor 0 fails against a runtime at major 8 and minor 1.
			return ((major != ZeroGVersion.getMajorVersion()) || (minor != ZeroGVersion.getMinorVersion()));
		} else {
			return true;
		}
    }
    
    public static Class classForName(String x) {
        try {
            // A missing class is rethrown as NoClassDefFoundError, so the static initializer that
            // uses this fails with an Error.
            return Class.forName(x);
        } catch (ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

}
