package unnamed;

import com.zerog.ia.installer.uninstall.PostProcessedDirectory;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.registry.UUID;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The uninstall record of one product (InstallRegistry's), as the uninstaller undoes it: all of it, or some features.
 */
public class UninstallDescriptorList
{
    private UUID product;
    private String userInstallDir;
    private boolean loaded = false;
    private boolean fullUninstall = true;

    public UninstallDescriptorList(UUID product, String userInstallDir)
    {
        this.product = product;
        this.userInstallDir = userInstallDir;
    }

    public File getRegistryFile()
    {
        File record = InstallRegistry.getInstance().getRecordFile();
        return record != null ? record : new File(userInstallDir == null ? "" : userInstallDir, InstallRegistry.RECORD_NAME);
    }

    /** Reads the record the install left beside the uninstaller. */
    public synchronized void load() throws RegistryLoadException
    {
        InstallRegistry.getInstance().read();
        loaded = true;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    /**
     * The entries to undo now, one ActionProxy a type and action class, in the order first recorded: all of them, or, when only
     * some features are uninstalled (CHOSEN_UNINSTALL_FEATURE_LIST), those of the chosen features' components. They leave the record.
     */
    public synchronized Vector getActionProxies()
    {
        Vector chosenComponents = getChosenComponents();
        fullUninstall = chosenComponents == null;
        Vector proxies = new Vector();
        Hashtable byKey = new Hashtable();
        Vector entries = InstallRegistry.getInstance().getEntries();
        for (int i = 0; i < entries.size(); i++)
        {
            String[] fields = (String[])entries.elementAt(i);
            if (chosenComponents != null && !chosenComponents.contains(fields[3])) {
                continue;
            }
            String key = fields[0] + "\t" + fields[2];
            ActionProxy proxy = (ActionProxy)byKey.get(key);
            if (proxy == null)
            {
                proxy = new ActionProxy(fields[2], fields[0]);
                byKey.put(key, proxy);
                proxies.addElement(proxy);
            }
            boolean deferred = Boolean.valueOf(fields[1]).booleanValue();
            UninstallService service = deferred ? new PostProcessedDirectory(fields[4]) : null;
            proxy.addEntry(new UninstallEntry(fields[4], deferred, service));
            entries.removeElementAt(i--);
        }
        return proxies;
    }

    /** The names of the components of the features chosen for removal, or null when everything goes. */
    private Vector getChosenComponents()
    {
        Object list = VariableFacade.getInstance().getVariable("CHOSEN_UNINSTALL_FEATURE_LIST");
        Installer installer = LifeCycleManager.currentMetaData().getInstaller();
        if (list == null || installer == null) {
            return null;
        }
        Vector names = new Vector();
        Vector features = installer.getInstallBundles();
        for (int i = 0; i < features.size(); i++)
        {
            InstallBundle feature = (InstallBundle)features.elementAt(i);
            if (("," + list + ",").indexOf("," + feature.getBundleName() + ",") < 0) {
                continue;
            }
            Enumeration components = feature.getInstallChildren();
            while (components.hasMoreElements()) {
                names.addElement(((InstallComponent)components.nextElement()).getComponentName());
            }
        }
        return names;
    }

    /** True when the whole product goes, false when only some features are uninstalled. */
    public boolean isFullUninstall()
    {
        return fullUninstall;
    }

    /** Called after a full uninstall; the product's entry in the global registry is dropped when that registry commits. */
    public void updateGlobalRegistry()
    {
        DebugLog.logInfo("Uninstalled product " + getProductId() + " from " + userInstallDir);
    }

    public UUID getUUID()
    {
        return product;
    }

    public UUID getProductUUID()
    {
        return product;
    }

    public String getProductId()
    {
        return product == null ? null : product.toString();
    }

    public String getProductName()
    {
        return VariableFacade.getInstance().substitute("$PRODUCT_NAME$");
    }
}
