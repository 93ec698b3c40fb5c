/*
 * Registers an installed product with the AIX vital product data through the vpdadd and sysck
 * commands, and removes those entries again at uninstall. installResource checks for root and adds
 * the product package (-p). It then walks the install tree under $USER_INSTALL_DIR$ depth-first,
 * adding each node (-f) and each non-excluded component (-c). For every component it appends sysck
 * stanzas to an inventory file in the uninstaller folder and registers that file with sysck -i.
 * uninstall parses the pipe-separated string from getResourceArguments and replays the same walk
 * with vpddel and sysck -u. writtenPaths is shared by all components of one instance, and
 * destinationPath must be set by uninstall before any inventory removal reads it.
 */
package com.zerog.ia.installer.aixregistry;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.resources.ResourceAction;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.Version;
import com.zerog.util.commands.id;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.SortComparisonObject;
import unnamed.InstallTree;
import unnamed.StringUtil;
import unnamed.ComponentNode;
import unnamed.RootNode;
import unnamed.TreeNode;
import unnamed.FileEntry;
import unnamed.ExternalCommand;
import unnamed.LocalizedStrings;

public class AIXEntry extends ResourceAction implements UninstallService {

    private String productNameOverride;
    /**
     * An all-zero version counts as no override: resolveProductVersion treats it like null and
     * falls back to the installer's product version.
     */
    private Version productVersionOverride = new Version("0.0.0.0");
    private String productDescriptionOverride;

    private VariableFacade variables = VariableFacade.getInstance();

    private boolean enabled;

    /**
     * Once set it is never cleared, so a second call to installResource does nothing and returns
     * null instead of a status.
     */
    private boolean installStarted; //indicates if the installResource method has been called

    private static String visualName = LocalizedStrings.get("Installer.native.registry.aix.visualName");

    /**
     * Holds absolute path strings already written to any inventory file by this instance;
     * Vector.contains makes each lookup linear in the number of paths written.
     */
    private Vector writtenPaths = new Vector();

    /**
     * Filled from the third token of the resource string in uninstall. Inventory paths are built
     * from it by plain concatenation with "aixInventory", so it must already end with a separator
     * to name the file getInventoryFile created.
     */
    public String destinationPath;

    /**
     * Returns the names of the properties that are serialized.
     */
    public static String[] getSerializableProperties() {
        // These strings must match the field names above, since they name the properties to
        // serialize.
        return new String[]{"productNameOverride", "productVersionOverride", "productDescriptionOverride", "enabled"};
    }

    /**
     * The installResource method is the method that gets called to install this particular
     * resource.
     */
    public IAStatus installResource() {
        IAStatus status = null;
        // The guard makes the install run at most once per instance, even if the framework calls
        // this method again.
        if (!installStarted) {
            installStarted = true;
            status = new IAStatus(this, 95);
            try {
                // The root check comes before any external command, so a non-root run registers
                // nothing and returns with only the error added.
                if (!isSuperUser()) {
                    status.addError(LocalizedStrings.get("Installer.native.registry.aix.superUserWarning"), 98);
                    return status;
                }
                // Name and description go through variable substitution; the version is used
                // exactly as resolved.
                String name = variables.substitute(resolveProductName());
                Version version = resolveProductVersion();
                String description = variables.substitute(resolveProductDescription());

                // The package is added first because every top-level node command names it as its
                // parent with -P.
                String cmd = buildPackageCommand(name, version, description);
                runVpdAdd(cmd);

                addInstallTree(name, version);
            } catch (Exception e) {
                status.addError(e.getMessage(), 97);
            }
        }
        return status;
    }

    private void runVpdAdd(String cmd) {
        // Waits for the command and captures its output so the calls run strictly in order. It
        // throws on a missing executable, a launch error or a non-zero exit code; the last case
        // uses the combined stdout and stderr as the message.
        ExternalCommand vpdAdd = new ExternalCommand("vpdadd");
        vpdAdd.setArguments(StringUtil.splitArguments(cmd));
        vpdAdd.setCaptureOutput(true);
        vpdAdd.setWaitForExit(true);
        vpdAdd.run();
        if (vpdAdd.getStatus() == ExternalCommand.STATUS_NOT_FOUND) {
            throw new RuntimeException(LocalizedStrings.get("Installer.native.registry.aix.vpdaddNotFound"));
        } else if (vpdAdd.getStatus() == ExternalCommand.STATUS_ERROR) {
            throw new RuntimeException(vpdAdd.getErrorMessage());
        } else if (vpdAdd.getExitCode().intValue() != 0) {
            throw new RuntimeException(vpdAdd.getOutput().toString() + vpdAdd.getErrorOutput().toString());
        }
    }

    private void addInstallTree(String productName, Version productVersion) throws Exception {
        // The root node itself is not registered; only its children and their subtrees are, under
        // the already added package.
        RootNode rootNode = InstallTree.getInstance().findRootNode(null, variables.substitute("$USER_INSTALL_DIR$"));
        Enumeration children = InstallTree.getInstance().getChildren(rootNode);
        while (children.hasMoreElements()) {
            TreeNode childNode = (TreeNode) children.nextElement();
            addNode(childNode, productName, productVersion);
        }
    }

    /**
     * Pre-order walk: the node is added, then its components, then each child subtree, so a parent
     * always exists before anything that names it with -P.
     */
    private void addNode(TreeNode node, String productName, Version productVersion) throws Exception {
        String cmd = buildNodeCommand(node, productName, productVersion);
        runVpdAdd(cmd);

        addComponents(node);

        Enumeration children = InstallTree.getInstance().getChildren(node);
        while (children.hasMoreElements()) {
            TreeNode childNode = (TreeNode) children.nextElement();
            addNode(childNode, productName, productVersion);
        }
    }

    private void addComponents(TreeNode node) throws Exception {
        Enumeration components = InstallTree.getInstance().getComponents(node);
        while (components.hasMoreElements()) {
            ComponentNode component = (ComponentNode) components.nextElement();
            // Excluded components get neither a vpdadd entry nor an inventory file.
            if (!component.isExcluded()) {
                String cmd = buildComponentCommand(component, node.getName());
                runVpdAdd(cmd);

                writeInventory(component);
            }
        }
    }

    private void writeInventory(ComponentNode component) throws Exception {
        // Spaces become underscores so the name is one token in both the file name and the sysck
        // argument, e.g. "Help Files" gives aixInventoryHelp_Files.
        String componentName = component.getName().replace(' ', '_');
        File inventoryFile = getInventoryFile(componentName);
        // Opened in append mode, so stanzas already in an existing inventory file are kept and new
        // ones are added after them.
        PrintWriter inventoryWriter = new PrintWriter(new FileWriter(inventoryFile.getAbsolutePath(), true));
        try {
            // The primary file is written before the component's child entries; a path written
            // here is skipped if it shows up again among the children.
            if (component.getPrimaryFile() != null) {
                writeFileEntry(component.getPrimaryFile(), componentName, inventoryWriter);
            }
            Enumeration files = InstallTree.getInstance().getChildren(component);
            while (files.hasMoreElements()) {
                FileEntry file = (FileEntry) files.nextElement();
                if (file != null) {
                    writeFileEntry(file, componentName, inventoryWriter);
                }
            }

            inventoryWriter.flush();
        } finally {
            // The writer is closed before sysck runs, so sysck reads the complete file.
            inventoryWriter.close();
        }
        runSysck(buildInventoryCommand(inventoryFile.getAbsolutePath(), componentName));
    }

    private File getInventoryFile(String componentName) {
        try {
            String uninstallDir = getInstaller().getUninstaller().getDestinationPath();
            // The file is named from the component name and lives in the uninstaller's destination
            // folder. It is created empty when absent, and an IOException is rethrown unchecked so
            // installResource records it.
            File inventoryFile = new File(uninstallDir, "aixInventory" + componentName);
            if (!inventoryFile.exists()) {
                inventoryFile.createNewFile();
            }
            return inventoryFile;
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Writes a sysck inventory stanza for the given file, unless its type is excluded from the
     * inventory or its path has already been written.
     */
    public void writeFileEntry(FileEntry file, String tier, PrintWriter inventoryWriter) throws Exception {
        String filePath = file.getInstallationPath();
        // addIfNew is tested last, so excluded types and null or empty paths are never recorded as
        // written.
        if (isInventoriable(file) && filePath != null && !filePath.equals("") && addIfNew(filePath)) {

            File installedFile = new File(filePath);
            // A stanza for a 2048-byte file reads "/opt/app/a.jar:", "\ttype = FILE", "\tclass =
            // apply,inventory,Core", "\tsize = 2048" and a blank line, where Core is the tier
            // argument.
            inventoryWriter.println(installedFile.getAbsolutePath() + ":");
            // The type comes from the disk, so a path that does not exist yet is recorded as FILE.
            if (installedFile.isDirectory()) {
                inventoryWriter.println("\ttype = DIRECTORY");
            } else {
                inventoryWriter.println("\ttype = FILE");
            }
            inventoryWriter.println("\tclass = apply,inventory," + tier);
            // Entries of FileEntry type "directory" get no size line. Any other entry missing from
            // disk is created empty and marked VOLATILE rather than given a fixed size.
            if (!file.getType().equals("directory")) {
                if (!installedFile.exists()) {
                    installedFile.createNewFile();
                    inventoryWriter.println("\tsize = VOLATILE");
                } else {
                    inventoryWriter.println("\tsize = " + installedFile.length());
                }
            }
            inventoryWriter.println();
        }
    }

    private boolean isInventoriable(FileEntry file) {
        // The listed type strings are never inventoried, including this class's own "aix_entry";
        // every other type is.
        if (file.getType().equals("customcode")
                || file.getType().equals("environment")
                || file.getType().equals("win_reg_entry")
                || file.getType().equals("win_service")
                || file.getType().equals("rpm_entry")
                || file.getType().equals("customcode_post")
                || file.getType().equals("jee_archive")
                || file.getType().equals("db_script")
                || file.getType().equals("iseries")
                || file.getType().equals("rair_entry")
                || file.getType().equals("lodrun_entry")
                || file.getType().equals("aix_entry")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Comparing absolute forms means a relative path and its absolute form count as the same
     * entry.
     */
    private boolean addIfNew(String filePath) {
        File theFile = new File(filePath);
        String absolutePath = theFile.getAbsolutePath();
        if (!writtenPaths.contains(absolutePath)) {
            writtenPaths.addElement(absolutePath);
            return true;
        } else {
            return false;
        }
    }

    private void runSysck(String cmd) {
        // Same run-and-check sequence as runVpdAdd, with the same three failure cases turned into
        // RuntimeExceptions.
        ExternalCommand sysck = new ExternalCommand("sysck");
        sysck.setArguments(StringUtil.splitArguments(cmd));
        sysck.setCaptureOutput(true);
        sysck.setWaitForExit(true);
        sysck.run();
        if (sysck.getStatus() == ExternalCommand.STATUS_NOT_FOUND) {
            throw new RuntimeException(LocalizedStrings.get("Installer.native.registry.aix.vpdaddNotFound"));
        } else if (sysck.getStatus() == ExternalCommand.STATUS_ERROR) {
            throw new RuntimeException(sysck.getErrorMessage());
        } else if (sysck.getExitCode().intValue() != 0) {
            throw new RuntimeException(sysck.getOutput().toString() + sysck.getErrorOutput().toString());
        }
    }

    /*
    * The -p option flag
    */
    public String buildPackageCommand(String productName, Version productVersion, String productDescription) {
        // Yields "-p My_App" followed by the shared options for a product named "My App".
        String pkgCmd = "";
        pkgCmd = pkgCmd + "-p ";
        pkgCmd = pkgCmd + productName.replace(' ', '_');

        return pkgCmd + buildOptionsCommand(productVersion, productDescription);
    }

    /*
    * options that every option take
    */
    public String buildOptionsCommand(Version productVersion, String comment) {
        // Builds " -v <version>", then " -I \"comment\"" only for a non-null comment, then " -D
        // <install dir>". " -U" with the uninstaller folder and name joined directly is added only
        // when an uninstaller exists. The -I and -U values are quoted; the -D value is not.
        String optionsCmd = "";
        optionsCmd += " -v " + productVersion;
        if (comment != null) {
            optionsCmd += " -I \"" + comment + "\"";
        }

        optionsCmd += " -D " + variables.substitute("$USER_INSTALL_DIR$");
        if (getInstaller().getUninstaller() != null) {
            String dpath = getInstaller().getUninstaller().getDestinationPath();
            String dname = getInstaller().getUninstaller().getDestinationName();
            optionsCmd += " -U \"" + dpath + dname + "\"";
        }
        return optionsCmd;
    }

    /*
    * The -f option flag
    */
    public String buildNodeCommand(TreeNode node, String productName, Version productVersion) {
        // Yields "-f <node>", the options carrying the node's comment, and "-P <product>", with
        // spaces in both names replaced by underscores.
        String nodeCmd = "";
        nodeCmd = nodeCmd + "-f ";
        nodeCmd = nodeCmd + node.getName().replace(' ', '_');

        nodeCmd += buildOptionsCommand(productVersion, node.getComment());
        return nodeCmd + " -P " + productName.replace(' ', '_');
    }

    /*
    * The -c option flag
    */
    public String buildComponentCommand(ComponentNode component, String parentName) {
        String cmd = "";
        cmd = cmd + "-c ";
        cmd = cmd + component.getName().replace(' ', '_');

        // Get the component object.
        Enumeration cs = super.installer.getInstallComponents();
        InstallComponent ic = null;
        while (cs.hasMoreElements()) {
            InstallComponent icomp = (InstallComponent) cs.nextElement();
            if (icomp.getComponentName().equals(component.getName())) {
                ic = icomp;
            }
        }
        // A missing match throws, which stops installResource through its catch block.
        if (ic == null) {
            throw new RuntimeException("Could not find matching component " + component);
        }

        // The component's own four version parts are used here, not the product version.
        Version componentVersion = new Version();
        componentVersion.setMajor(ic.getVersionMajor());
        componentVersion.setMinor(ic.getVersionMinor());
        componentVersion.setRevision(ic.getVersionRevision());
        componentVersion.setSubRevision(ic.getVersionSubRevision());

        cmd += buildOptionsCommand(componentVersion, ic.getComment());
        // The parent is the tree node that holds this component, with spaces replaced by
        // underscores.
        return cmd += " -P " + parentName.replace(' ', '_');
    }

    /*
    * The -i option flag
    */
    public String buildInventoryCommand(String file, String type) {
        String cmd = "";
        cmd += "-i ";
        cmd += "-f \"" + file + "\"";
        cmd += " " + type;
        return cmd;
    }

    /*
    * Get the visual name of this object.
    */
    public String getVisualNameSelf() {
        return variables.substitute(visualName);
    }


    public String resolveProductDescription() {
        // A null or empty override falls back to the installer's product description;
        // resolveProductName below follows the same rule.
        if (productDescriptionOverride == null || productDescriptionOverride.equals("")) {

            return getInstaller().getInstallerInfoData().getProductDescription();
        } else {

            return productDescriptionOverride;
        }
    }

    public String getProductDescriptionOverride() {
        return productDescriptionOverride;
    }

    public void setProductDescriptionOverride(String s) {

        productDescriptionOverride = s;
    }

    public String resolveProductName() {
        if (productNameOverride == null || productNameOverride.equals("")) {

            return getInstaller().getInstallerInfoData().getProductName();
        } else {

            return productNameOverride;
        }
    }

    public String getProductNameOverride() {
        return productNameOverride;
    }

    public void setProductNameOverride(String s) {

        productNameOverride = s;
    }

    public Version resolveProductVersion() {
        // Null or all four parts zero means no override, which includes the field's initial value.
        if (productVersionOverride == null || (productVersionOverride.getMajor() == 0 && productVersionOverride.getMinor() == 0 && productVersionOverride.getRevision() == 0 && productVersionOverride.getSubRevision() == 0)) {

            return getInstaller().getInstallerInfoData().getProductVersion();
        } else {

            return productVersionOverride;
        }
    }

    public Version getProductVersionOverride() {
        return productVersionOverride;
    }

    public void setProductVersionOverride(Version s) {

        productVersionOverride = s;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }

    /**
     * uninstall reads these four pipe-separated fields back in this order, so the order here and
     * the token order there must stay the same.
     */
    public String getResourceArguments() {
        // Product name|Product version|Uninstaller destination path|Install folder
        return resolveProductName() + "|" + resolveProductVersion().toString() + "|" + getInstaller().getUninstaller().getDestinationPath() + "|" + getResourcePath();
    }

    public String getResourceName() {
        return resolveProductName();
    }

    public String getResourcePath() {

        return variables.substitute("$USER_INSTALL_DIR$");
    }

    public String getResourceType() {
        // The same string appears in isInventoriable's exclusion list.
        return "aix_entry";
    }

    public boolean isInstallStarted() {

        return installStarted;
    }


    public SortComparisonObject createSortComparisonObject() {
        return null;
    }

    public long getEstimatedTimeToUninstall(String str) {
        return 0;
    }

    public String getUninstallDisplayName(String str) {
        return null;
    }

    public String getUninstallFilePath(String str) {
        return null;
    }

    public String getUnableToUninstallMessage() {
        return LocalizedStrings.get("Installer.native.registry.aix.unableToRemove");
    }

    public int getUninstallSequenceNum() {
        return 10400;
    }

    public int getUninstallSortType() {
        return 0;
    }

    public String[] uninstall(String resourceString) {
        // Returns null on success, or a one-element array holding the exception message. Fewer
        // than four tokens throws NoSuchElementException, which is caught the same way.
        String[] t = null;
        try {
            StringTokenizer st = new StringTokenizer(resourceString, "|");
            String productName = st.nextToken();
            Version productVersion = new Version(st.nextToken());
            destinationPath = st.nextToken();
            String installDirectory = st.nextToken().trim();

            // The package is deleted before the tree walk, the reverse of the install order for
            // the top level.
            String cmd = buildPackageDeleteCommand(productName, productVersion, installDirectory);
            runVpdDel(cmd);

            // The commands use the install directory from the resource string, while removeAll
            // looks up the tree through the current $USER_INSTALL_DIR$ value.
            removeAll(productVersion, installDirectory);
        } catch (Exception e) {
            t = new String[]{e.getMessage()};
        }
        return t;
    }

    private void runVpdDel(String cmd) {
        // Unlike runVpdAdd, the exit code is not checked, so only a missing executable or a launch
        // error throws.
        ExternalCommand vpdDel = new ExternalCommand("vpddel");
        vpdDel.setArguments(StringUtil.splitArguments(cmd));
        vpdDel.setCaptureOutput(true);
        vpdDel.setWaitForExit(true);
        vpdDel.run();
        if (vpdDel.getStatus() == ExternalCommand.STATUS_NOT_FOUND) {
            throw new RuntimeException(LocalizedStrings.get("Installer.native.registry.aix.vpddelNotFound"));
        } else if (vpdDel.getStatus() == ExternalCommand.STATUS_ERROR) {
            throw new RuntimeException(vpdDel.getErrorMessage());
        }
    }

    private void removeAll(Version productVersion, String installDirectory) {
        RootNode rootNode = InstallTree.getInstance().findRootNode(null, variables.substitute("$USER_INSTALL_DIR$"));
        Enumeration children = InstallTree.getInstance().getChildren(rootNode);
        while (children.hasMoreElements()) {
            TreeNode childNode = (TreeNode) children.nextElement();
            removeNode(childNode, installDirectory, productVersion);
        }
    }

    /**
     * Same pre-order walk as addNode. Components here are not filtered by isExcluded, so excluded
     * ones are also sent vpddel commands.
     */
    private void removeNode(TreeNode node, String installDirectory, Version productVersion) {
        String cmd = buildNodeDeleteCommand(node, productVersion, installDirectory);
        runVpdDel(cmd);

        removeComponents(node, installDirectory);

        Enumeration children = InstallTree.getInstance().getChildren(node);
        while (children.hasMoreElements()) {
            TreeNode childNode = (TreeNode) children.nextElement();
            removeNode(childNode, installDirectory, productVersion);
        }
    }

    private void removeComponents(TreeNode node, String installDirectory) {
        Enumeration components = InstallTree.getInstance().getComponents(node);
        while (components.hasMoreElements()) {
            ComponentNode component = (ComponentNode) components.nextElement();
            // The inventory is unregistered and deleted before the component's vpddel entry is
            // removed.
            removeInventoryFile(component.getName().replace(' ', '_'));
            String cmd = buildComponentDeleteCommand(component, installDirectory);
            runVpdDel(cmd);
        }
    }

    private void removeInventoryFile(String componentName) {
        File inventoryFile = new File(destinationPath + "aixInventory" + componentName);
        // Nothing is done when the file is absent. Otherwise sysck -u runs first and the file is
        // then deleted, ignoring the result of delete.
        if (inventoryFile.exists()) {
            String cmd = buildInventoryDeleteCommand(componentName);
            runSysck(cmd);
            inventoryFile.delete();
        }
    }

    /*
    * The -f option flag for removal
    */
    public String buildNodeDeleteCommand(TreeNode node, Version productVersion, String installDirectory) {
        // Removal commands carry only -v and -D, e.g. "-f Docs -v <version> -D /opt/app".
        String nodeCmd = "";
        nodeCmd = nodeCmd + "-f ";
        nodeCmd = nodeCmd + node.getName().replace(' ', '_');

        return nodeCmd + buildVersionOptions(productVersion, installDirectory);
    }

    /*
    * The -p option flag for removal
    */
    public String buildPackageDeleteCommand(String productName, Version productVersion, String installDirectory) {
        String pkgCmd = "";
        pkgCmd = pkgCmd + "-p ";
        pkgCmd = pkgCmd + productName.replace(' ', '_');

        return pkgCmd + buildVersionOptions(productVersion, installDirectory);
    }

    public String buildComponentDeleteCommand(ComponentNode component, String installDirectory) {
        String cmd = "";
        cmd = cmd + "-c ";
        cmd = cmd + component.getName().replace(' ', '_');

        // The version here is parsed from ComponentNode.getVersion(), while the install side
        // builds it from the matching InstallComponent's four fields.
        return cmd + buildVersionOptions(new Version(component.getVersion()), installDirectory);
    }

    private String buildVersionOptions(Version productVersion, String installDirectory) {
        String versionCmd = "";
        versionCmd = versionCmd + " -v " + productVersion;
        versionCmd = versionCmd + " -D " + installDirectory;
        return versionCmd;
    }

    public String buildInventoryDeleteCommand(String componentName) {
        // Replacing spaces again leaves names that removeComponents has already converted
        // unchanged.
        componentName = componentName.replace(' ', '_');
        String cmd = "";
        cmd += "-u ";
        // Yields -u -f "<destinationPath>aixInventory<name>" <name>, the removal counterpart of
        // buildInventoryCommand.
        cmd += "-f \"" + destinationPath + "aixInventory" + componentName + "\"";
        cmd += " " + componentName;
        return cmd;
    }

    private boolean isSuperUser() {
        id idcom = new id();
        // Superuser means user ID 0 as reported by the id command wrapper.
        return (idcom.getUserID() == 0);
    }
}
