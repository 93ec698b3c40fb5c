/*
 * Builds an RPM package describing what the install put on disk. installSelf runs the steps in a
 * fixed order: it requires root, builds at most once per instance, optionally registers itself as
 * a tracked resource, gathers installation paths from the install registry's product, feature,
 * component and entry records, commits the registry, drops paths that no longer exist, writes a
 * spec file and hands this action to RPMRegisterer.buildPackage. The spec header passes each
 * property through variable substitution and falls back to defaults for some blank values, and the
 * %files section lists every gathered path as a %ghost entry.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.registry.UUID;
import com.zerog.util.commands.id;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.InstallRegistry;
import unnamed.RuntimeFlags;
import com.zerog.ia.installer.InstallComponent;
import unnamed.RegistryComponent;
import unnamed.RegistryProduct;
import unnamed.RegistryFeature;
import unnamed.TrackedResource;
import unnamed.ExtendedFile;
import unnamed.RegistryEntry;
import unnamed.ClassInfoRegistry;

public class RPMSpec extends Action implements TrackedResource {

    /**
     * Each name here matches a getter/setter pair on this class; url can also be set through
     * setURL.
     */
    public static String[] getSerializableProperties() {
        return new String[]{"enabled", "name", "version", "release", "description", "summary", "copyright", "url", "distribution", "vendor", "group", "packager"};
    }

    private boolean enabled = true;

    private String name = "";

    private String version = "";

    private String release = "";

    private String description = "";

    private String summary = "";

    private String copyright = "";

    private String url = "";

    private String distribution = "";

    private String vendor = "";

    private String group = "";

    private String packager = "";

    /**
     * Passed, together with the substituted $USER_INSTALL_DIR$, to look up the registry product
     * whose recorded files go into the spec.
     */
    private UUID componentUuid;

    /**
     * Set by the first installSelf call that passes the root check. Later calls return the fresh
     * status at once, so collection and packaging happen only once per instance.
     */
    private boolean installed = false;

    /**
     * Holds absolute path strings. addFile keeps them unique, and removeMissingFiles prunes those
     * no longer on disk before the spec is written.
     */
    private Vector files = new Vector();

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    private String nameTag() {
        return "Name";
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        version = value;
    }

    private String versionTag() {
        return "Version";
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String value) {
        release = value;
    }

    private String releaseTag() {
        return "Release";
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        description = value;
    }

    private String descriptionTag() {
        return "%description";
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String value) {
        summary = value;
    }

    private String summaryTag() {
        return "Summary";
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String value) {
        copyright = value;
    }

    private String copyrightTag() {
        return "License";
    }

    public String getUrl() {
        return url;
    }

    /**
     * Both spellings set the same field, so either property name works.
     */
    public void setURL(String value) {
        setUrl(value);
    }

    public void setUrl(String value) {
        url = value;
    }

    private String urlTag() {
        return "URL";
    }

    public String getDistribution() {
        return distribution;
    }

    public void setDistribution(String value) {
        distribution = value;
    }

    private String distributionTag() {
        return "Distribution";
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String value) {
        vendor = value;
    }

    private String vendorTag() {
        return "Vendor";
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String value) {
        group = value;
    }

    private String groupTag() {
        return "Group";
    }

    public String getPackager() {
        return packager;
    }

    public void setPackager(String value) {
        packager = value;
    }

    private String packagerTag() {
        return "Packager";
    }

    private Vector getFiles() {
        return files;
    }

    private String filesTag() {
        return "%files";
    }

    public String getVisualNameSelf() {
        return "RPMSpecFile";
    }

    private void addFile(String file) {
        // Making the path absolute lets a relative and an absolute spelling of the same file
        // compare equal as strings. For example, "bin/app" and "/opt/x/bin/app" match when the
        // working directory is /opt/x, so contains catches the duplicate.
        String fileName = new File(file).getAbsolutePath();
        if (!files.contains(fileName)) {
            files.addElement(fileName);
        }
    }

    private void removeMissingFiles() {
        // Walks from the end so that removing an element does not shift the indexes still to be
        // visited.
        for (int i = files.size() - 1; i >= 0; i--) {
            String filename = (String) files.elementAt(i);
            if (!new File(filename).exists()) {
                files.removeElementAt(i);
            }
        }
    }

    private void collectFiles() {
        // The product is found by component UUID plus the substituted install directory. Each of
        // its features, then each feature's components, then each component's entries feed
        // addFile.
        RegistryProduct product = InstallRegistry.getInstance().getProduct(componentUuid, com.zerog.ia.installer.util.VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$"));
        for (Enumeration e = InstallRegistry.getInstance().getFeatures(product); e.hasMoreElements(); ) {
            RegistryFeature feature = (RegistryFeature) e.nextElement();
            collectFromFeature(feature);
        }
    }

    private void collectFromFeature(RegistryFeature feature) {
        for (Enumeration i = InstallRegistry.getInstance().getComponents(feature); i.hasMoreElements(); ) {
            collectFromComponent((RegistryComponent) i.nextElement());
        }
    }

    private void collectFromComponent(RegistryComponent component) {
        // A component's own entry is checked first, then its listed entries; if the same path
        // appears in both, addFile keeps one copy.
        if (component.getEntry() != null) {
            collectFromEntry(component.getEntry());
        }

        for (Enumeration i = InstallRegistry.getInstance().getEntries(component); i.hasMoreElements(); ) {
            RegistryEntry wd = (RegistryEntry) i.nextElement();
            if (wd != null) {
                collectFromEntry(wd);
            }
        }
    }

    private void collectFromEntry(RegistryEntry wd) {
        String path = wd.getInstallationPath();
        // Entries of non-file types are skipped, as are entries whose installation path is null or
        // empty.
        if (hasFilePath(wd) && (path != null) && !"".equals(path)) {
            addFile(path);
        }
    }

    private boolean hasFilePath(RegistryEntry wd) {
        // These entry types record no file on disk. "rpm_entry" is also the type that
        // getResourceType reports for this action, so RPM entries are never listed as files.
        return !wd.getType().equals("customcode") &&
                !wd.getType().equals("environment") &&
                !wd.getType().equals("win_reg_entry") &&
                !wd.getType().equals("win_service") &&
                !wd.getType().equals("rpm_entry");
    }

    private String replaceSpaces(String text) {
        return text.replace(' ', '_');
    }

    /**
     * Replaces each of the seven characters < > / \ * ? | with an underscore, so "a/b*c" becomes
     * "a_b_c"; spaces are left alone.
     */
    private String sanitizeName(String text) {
        text = text.replace('<', '_');
        text = text.replace('>', '_');
        text = text.replace('/', '_');
        text = text.replace('\\', '_');
        text = text.replace('*', '_');
        text = text.replace('?', '_');
        text = text.replace('|', '_');
        return text;
    }

    private boolean isNonEmpty(String text) {
        // True only when the text has at least one non-whitespace character: null, "" and "   "
        // all give false.
        return (text != null) && !"".equals(text) && (text.trim() != null) && !"".equals(text.trim());
    }

    private String substitute(String text) {
        return com.zerog.ia.installer.util.VariableFacade.getInstance().substitute(text);
    }

    private File writeSpecFile() throws IOException {
        // The folder comes from MagicFolder.get(155). getSpecFilePath builds the same location, so
        // the two must stay in step.
        String path = MagicFolder.get(155).getPath();
        ExtendedFile file = new ExtendedFile(path, getSpecFileName());
        FileOutputStream out = new FileOutputStream(file);
        PrintWriter writer = new PrintWriter(out);
        try {
            writeSpec(writer);
        } finally {
            // Closing the PrintWriter also closes the FileOutputStream beneath it, even when
            // writeSpec throws.
            writer.close();
        }
        return file;
    }

    private void writeSpec(PrintWriter writer) {
        // The header must come first, because the %files section and its list close the spec.
        writeHeader(writer);
        writeFileList(writer);
        writer.flush();
    }

    private void writeHeader(PrintWriter writer) {
        // Substitution runs before sanitizing, so characters produced by variables are replaced
        // too. A blank result falls back to the installer's product name.
        String name = sanitizeName(substitute(getName()));
        if (!isNonEmpty(name)) {
            name = getInstaller().getInstallerInfoData().getProductName();
        }
        writer.println(nameTag() + ": " + name);

        // Spaces and the sanitized characters become underscores, so "2.0 beta" gives "2.0_beta",
        // and a blank value gives "1". Release below does the same two replacements in the other
        // order; the result is the same because each step only swaps characters for '_'.
        String version = sanitizeName(replaceSpaces(substitute(getVersion())));
        if (!isNonEmpty(version)) {
            version = "1";
        }
        writer.println(versionTag() + ": " + version);

        String release = replaceSpaces(sanitizeName(substitute(getRelease())));
        if (!isNonEmpty(release)) {
            release = "1";
        }
        writer.println(releaseTag() + ": " + release);

        String summary = substitute(getSummary());
        if (!isNonEmpty(summary)) {
            summary = "<none>";
        }
        writer.println(summaryTag() + ": " + summary);

        String copyright = isNonEmpty(substitute(getCopyright())) ? substitute(getCopyright()) : "<none>";
        if (isNonEmpty(copyright)) {
            writer.println(copyrightTag() + ": " + copyright);
        }

        // The URL, Vendor and Packager lines are left out entirely when their substituted value is
        // blank.
        String url = substitute(getUrl());
        if (isNonEmpty(url)) {
            writer.println(urlTag() + ": " + url);
        }

        String distribution = substitute(getDistribution());
        if (!isNonEmpty(distribution)) {
            distribution = "<none>";
        }
        writer.println(distributionTag() + ": " + distribution);

        String vendor = substitute(getVendor());
        if (isNonEmpty(vendor)) {
            writer.println(vendorTag() + ": " + vendor);
        }

        String group = substitute(getGroup());
        // Group is always written and defaults to "Applications/System".
        if (!isNonEmpty(group)) {
            group = "Applications/System";
        }
        writer.println(groupTag() + ": " + group);

        String packager = substitute(getPackager());
        if (isNonEmpty(packager)) {
            writer.println(packagerTag() + ": " + packager);
        }

        // The description follows its tag on its own line. It is substituted but not sanitized, so
        // it may hold any characters or line breaks.
        writer.println(descriptionTag());
        writer.println(substitute(getDescription()));

        writer.println("%undefine __check_files");
    }

    private void writeFileList(PrintWriter writer) {
        writer.println(filesTag());
        Vector v1 = getFiles();
        // Copies the list into v2 without repeats before writing.
        Vector v2 = new Vector();
        for (int i = 0; i < v1.size(); i++) {
            if (!v2.contains(v1.elementAt(i))) {
                v2.addElement(v1.elementAt(i));
            }
        }
        // Paths are written from the last collected to the first. %ghost lists a path in the
        // package without packing its contents. Directories also get %dir, and the quotes keep a
        // path with spaces as one entry.
        for (int i = v2.size() - 1; i >= 0; i--) {
            if (new File(v2.elementAt(i).toString()).isDirectory()) {
                writer.println("%ghost %dir \"" + v2.elementAt(i) + '"');
            } else {
                writer.println("%ghost \"" + v2.elementAt(i) + '"');
            }
        }
    }

    public String getSpecFileName() {
        // The name is only sanitized, not space-replaced, so "My App" gives "My App.spec".
        // getResourcePath uses the same base without the suffix.
        return sanitizeName(substitute(getName())) + ".spec";
    }

    public String getSpecFilePath() {
        ExtendedFile file = new ExtendedFile(MagicFolder.get(155).getPath(), getSpecFileName());
        return file.getAbsolutePath();
    }

    public IAStatus installSelf() throws Exception {
        IAStatus ia = new IAStatus(this, 95);
        // A non-root user gets an error status back and installed stays false, so a later call can
        // try again.
        if (!isRootUser()) {
            ia.addError("You have insufficient permissions to install this RPM package.  Please try running as super-user.", 98);
            return ia;
        }

        if (installed) {
            return ia;
        }
        installed = true;

        if (RuntimeFlags.trackResources) {
            registerResource(this);
        }

        collectFiles();
        // The registry is committed before missing paths are pruned and the spec is written. The
        // global registry is updated too, unless the installer disables that.
        InstallRegistry.getInstance().commit(!super.installer.getNotUpdateGlobalRegistry());
        removeMissingFiles();
        File specFile = writeSpecFile();
        // The caller receives the packaging status, not the initial one.
        IAStatus result = RPMRegisterer.buildPackage(this);
        // The spec file is removed after the build unless the name carries the test prefix checked
        // by isNotTestSpec.
        if (isNotTestSpec()) {
            specFile.delete();
        }
        return result;
    }

    private boolean isNotTestSpec() {
        // True for a non-null name that does not start with the 19-character prefix. Names shorter
        // than 19 characters always count as not being test specs.
        return (getName() != null) && !((getName().length() >= 19) && "testingspecfiledont".equals(getName().substring(0, 19)));
    }

    public boolean isInstalled() {
        return installed;
    }

    public static boolean canBeDisplayed() {
        return false;
    }

    public InstallComponent getResourceComponent() {
        return getInstallComponent();
    }

    public String getResourceName() {
        return getName();
    }

    public String getResourceType() {
        return "rpm_entry";
    }

    public String getResourcePath() {
        return sanitizeName(substitute(getName()));
    }

    public String getResourceArguments() {
        return null;
    }

    /**
     * Filled on the first call and reused for the life of the JVM; a user id of 0 counts as root.
     */
    private static Boolean rootCache = null;

    private static boolean isRootUser() {
        if (rootCache == null) {
            id userid = new id();
            rootCache = new Boolean(userid.getUserID() == 0);
        }
        return rootCache.booleanValue();
    }

    static {
        // Registers the class under the display name "RPMSpecFile" with no icon.
        ClassInfoRegistry.register(class$("com.zerog.ia.installer.RPMSpec"), "RPMSpecFile", null);
    }

    static Class class$(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
