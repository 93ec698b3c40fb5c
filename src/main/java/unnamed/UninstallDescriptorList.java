package unnamed;

import com.zerog.ia.installer.uninstall.PostProcessedDirectory;
import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.registry.UUID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The uninstall record of one product, read back by the uninstaller. The record (RECORD_NAME beside uninstaller.jar)
 * holds one entry a line, UTF-8, tab-separated: type (file, directory or service), deferred (true/false), the
 * action class, then the data handed to its uninstall; lines starting with # are comments.
 */
public class UninstallDescriptorList
{
    public static final String RECORD_NAME = "uninstall.record";

    private UUID product;
    private String userInstallDir;
    private boolean loaded = false;
    private boolean fullUninstall = true;
    private Vector actionProxies = new Vector();

    public UninstallDescriptorList(UUID product, String userInstallDir)
    {
        this.product = product;
        this.userInstallDir = userInstallDir;
    }

    /** The record file: beside the running uninstaller's jar, else in the install folder. */
    public File getRegistryFile()
    {
        UninstallerApi uninstaller = UninstallerBootstrap.getUninstaller();
        String folder = uninstaller != null ? uninstaller.getUninstallerJarDirectory() : null;
        if (folder == null) {
            folder = userInstallDir;
        }
        return folder == null ? new File(RECORD_NAME) : new File(folder, RECORD_NAME);
    }

    /** Reads the record; entries of one action class and type share one ActionProxy, in the order first seen. */
    public synchronized void load() throws RegistryLoadException
    {
        File record = getRegistryFile();
        Vector proxies = new Vector();
        Hashtable byKey = new Hashtable();
        BufferedReader in = null;
        try
        {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(record), "UTF-8"));
            String line;
            int number = 0;
            while ((line = in.readLine()) != null)
            {
                number++;
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split("\t", 4);
                if (fields.length < 4) {
                    throw new RegistryLoadException("Malformed line " + number + " in " + record);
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
                UninstallService service = deferred ? new PostProcessedDirectory(fields[3]) : null;
                proxy.addEntry(new UninstallEntry(fields[3], deferred, service));
            }
        }
        catch (IOException unreadable)
        {
            throw new RegistryLoadException("Unable to read the uninstall record " + record + ": " + unreadable.getMessage());
        }
        finally
        {
            if (in != null) {
                try
                {
                    in.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
        actionProxies = proxies;
        loaded = true;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public Vector getActionProxies()
    {
        return actionProxies;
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
