package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.registry.UUID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The record of what an install placed on the machine, kept beside the uninstaller as uninstall.record: one entry a line,
 * "type, deferred, action class, component, data" separated by tabs. Types: file, directory, and a service's own type, whose
 * data are the arguments its uninstall(String) receives.
 */
public class InstallRegistry
{
    public static final String RECORD_NAME = "uninstall.record";
    private static InstallRegistry instance;
    private Vector entries = new Vector();
    /** The record an uninstall loaded, kept whole while the uninstaller takes its entries away. */
    private Vector loaded = new Vector();
    private boolean updateGlobal = true;
    private File uninstallerFolder;

    /**
     * One registry per JVM; install, merge and uninstall all add to and read this same instance.
     */
    public static synchronized InstallRegistry getInstance()
    {
        if (instance == null) {
            instance = new InstallRegistry();
        }
        return instance;
    }

    /**
     * A missing component is recorded under the name "", and entriesOf matches it only against a
     * component named "".
     */
    private static String componentName(InstallComponent component)
    {
        return component == null ? "" : component.getComponentName();
    }

    public static void registerFile(File file, InstallComponent component, boolean isDirectory, boolean isShared, boolean isSystem,
            boolean shouldUninstall, boolean isModified, long size)
    {
        // Only files to be uninstalled are recorded; the shared, system, modified and size
        // arguments do not change the record.
        if (shouldUninstall) {
            getInstance().addEntry(isDirectory ? ActionProxy.DIRECTORY : ActionProxy.FILE, false, "", componentName(component), file.getAbsolutePath());
        }
    }

    /** Records a service's uninstall: the class (an UninstallService) is created again at uninstall and given the data. */
    public void registerService(String type, String serviceClass, InstallComponent component, String data)
    {
        addEntry(type, false, serviceClass, componentName(component), data);
    }

    public void addCreatedDirectory(CreatedDirectory directory)
    {
        if (directory.getShouldUninstall()) {
            addEntry(ActionProxy.DIRECTORY, directory.getRemoveContents(), "", componentName(directory.getComponent()),
                    new File(directory.getPath()).getAbsolutePath());
        }
    }

    public synchronized void addEntry(String type, boolean deferred, String actionClass, String component, String data)
    {
        // Deferred is stored as the text "true" or "false". No field may hold a line break, and
        // the first four may not hold a tab, or read splits the line wrongly.
        entries.addElement(new String[] {type, String.valueOf(deferred), actionClass, component, data});
    }

    /** The entries, each {type, deferred, action class, component, data}. */
    public synchronized Vector getEntries()
    {
        // This is the live vector, so callers' changes alter what commit writes.
        return entries;
    }

    public void setUpdateGlobalRegistry(boolean update)
    {
        updateGlobal = update;
    }

    /** After a merge module installed in a child process: the entries the child recorded join this run's. */
    public synchronized void updateRegistry(Installer installer, boolean preInstall)
    {
        // read() replaces entries with the file's content, so this run's entries are held here and
        // restored afterwards, with the child's appended after them.
        Vector own = entries;
        try
        {
            // Nothing merges unless updateGlobal is set and a record already exists.
            if (updateGlobal && getRecordFile() != null && getRecordFile().exists())
            {
                read();
                own.addAll(entries);
            }
        }
        catch (RegistryLoadException unreadable)
        {
            DebugLog.logError("Unable to read the merge module's install record: " + unreadable.getMessage());
        }
        // A failed read leaves entries untouched, so this restores the same vector either way.
        entries = own;
    }

    /** The folder of the uninstaller this install leaves; the record is written there. */
    public void setUninstallerFolder(File folder)
    {
        uninstallerFolder = folder;
    }

    /** The record: in the uninstaller folder of this install, or beside the running uninstaller. */
    public File getRecordFile()
    {
        // This install's uninstaller folder wins over the folder of a running uninstaller; with
        // neither known there is no record.
        File folder = uninstallerFolder;
        UninstallerApi uninstaller = UninstallerBootstrap.getUninstaller();
        if (folder == null && uninstaller != null && uninstaller.getUninstallerJarDirectory() != null) {
            folder = new File(uninstaller.getUninstallerJarDirectory());
        }
        return folder == null ? null : new File(folder, RECORD_NAME);
    }

    /** Reads the record an install left, for an uninstall; without one the registry stays empty. */
    public void load(boolean updateGlobal)
    {
        try
        {
            read();
            // A copy, so entriesOf still sees the whole record while the uninstaller takes entries
            // out of entries.
            loaded = (Vector)entries.clone();
        }
        catch (RegistryLoadException unread)
        {
            DebugLog.logInfo(unread.getMessage());
        }
    }

    public synchronized void read() throws RegistryLoadException
    {
        File record = getRecordFile();
        Vector read = new Vector();
        try
        {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(record), "UTF-8"));
            try
            {
                String line;
                // Lines are counted from 1 for the error message.
                for (int number = 1; (line = in.readLine()) != null; number++)
                {
                    // The limit of 5 keeps tabs inside the data field. A line with fewer than four
                    // tabs, including an empty line, fails the whole read.
                    String[] fields = line.split("\t", 5);
                    if (fields.length < 5) {
                        throw new RegistryLoadException("Malformed line " + number + " in " + record);
                    }
                    read.addElement(fields);
                }
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException unreadable)
        {
            throw new RegistryLoadException("Unable to read the uninstall record " + record + ": " + unreadable.getMessage());
        }
        // Assigned only after every line parses, so a failed read leaves the previous entries in
        // place.
        entries = read;
    }

    /** Writes the entries to the record, when this run left an uninstaller or runs one; with none left, removes it. */
    public synchronized void commit(boolean updateGlobal) throws IOException
    {
        File record = getRecordFile();
        // Without an uninstaller folder on disk nothing is written and no error is raised.
        if (record == null || !record.getParentFile().isDirectory()) {
            return;
        }
        // An empty registry removes the record, so an uninstall that removed everything leaves no
        // record behind.
        if (entries.isEmpty())
        {
            record.delete();
            return;
        }
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(record), "UTF-8"));
        for (int i = 0; i < entries.size(); i++)
        {
            String[] fields = (String[])entries.elementAt(i);
            StringBuffer line = new StringBuffer(fields[0]);
            for (int j = 1; j < fields.length; j++) {
                line.append('\t').append(fields[j]);
            }
            out.println(line.toString());
        }
        out.close();
        // PrintWriter never throws on write; checkError is the only way its I/O failures surface.
        if (out.checkError()) {
            throw new IOException("Unable to write the uninstall record " + record);
        }
    }

    /**
     * The product this run installs or uninstalls, as a tree: the installer's features that have a component with entries in
     * the record, each with its components and their entries. The record holds one product, so the id is not needed to find it.
     */
    public synchronized RegistryProduct getProduct(UUID productId, String installDir)
    {
        RegistryProduct product = new RegistryProduct(installDir);
        Installer installer = LifeCycleManager.currentMetaData().getInstaller();
        // Without an installer the product has no features.
        Vector bundles = installer == null ? new Vector() : installer.getInstallBundles();
        for (int i = 0; i < bundles.size(); i++)
        {
            InstallBundle bundle = (InstallBundle)bundles.elementAt(i);
            RegistryFeature feature = new RegistryFeature(bundle.getBundleName(), bundle.getDescription());
            boolean installed = false;
            for (Enumeration e = bundle.getInstallChildren(); e.hasMoreElements(); )
            {
                Object child = e.nextElement();
                if (child instanceof InstallComponent)
                {
                    InstallComponent component = (InstallComponent)child;
                    RegistryComponent node = new RegistryComponent(component.getComponentName(), component.getVersion(), entriesOf(component.getComponentName()));
                    feature.getComponents().addElement(node);
                    // The feature joins the product when any of its components reports not
                    // excluded; the excluded components stay in its list.
                    installed |= !node.isExcluded();
                }
            }
            if (installed) {
                product.getFeatures().addElement(feature);
            }
        }
        return product;
    }

    /** The component's entries: in the loaded record during an uninstall, else in this install's. */
    private Vector entriesOf(String componentName)
    {
        Vector found = new Vector();
        // Outside an uninstall, or when the loaded record was empty, this install's own entries
        // are searched.
        Vector all = loaded.isEmpty() ? entries : loaded;
        for (int i = 0; i < all.size(); i++)
        {
            String[] fields = (String[])all.elementAt(i);
            // Matches the component field exactly and case-sensitively.
            if (fields[3].equals(componentName)) {
                found.addElement(new RegistryEntry(fields[0], fields[4]));
            }
        }
        return found;
    }

    public Enumeration getFeatures(RegistryProduct product)
    {
        return product.getFeatures().elements();
    }

    public Enumeration getComponents(RegistryFeature feature)
    {
        return feature.getComponents().elements();
    }

    public Enumeration getEntries(RegistryComponent component)
    {
        return component.getEntries().elements();
    }
}
