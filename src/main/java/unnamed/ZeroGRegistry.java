/*
 * Finds which of the current installer's features are installed by matching the component names in
 * the install record (field 3 of each entry) against each feature's components. A feature counts
 * as soon as any one of its components is recorded. Results keep the installer's feature order.
 */
package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The features of the product that are installed: those of the script whose components the install record still holds.
 */
public class ZeroGRegistry
{
    private static final ZeroGRegistry instance = new ZeroGRegistry();

    public static ZeroGRegistry getInstance()
    {
        return instance;
    }

    /** The names of the product's installed features; empty when none are recorded. */
    public synchronized Vector getFeatures(String productId)
    {
        Vector recorded = new Vector();
        Vector entries = InstallRegistry.getInstance().getEntries();
        for (int i = 0; i < entries.size(); i++) {
            // Only each entry's component name is collected. A name recorded many times is
            // harmless for the contains test below.
            recorded.addElement(((String[])entries.elementAt(i))[3]);
        }
        Vector features = new Vector();
        Installer installer = LifeCycleManager.currentMetaData().getInstaller();
        // Without an installer the result is empty, whatever the record holds.
        Vector bundles = installer == null ? new Vector() : installer.getInstallBundles();
        for (int i = 0; i < bundles.size(); i++)
        {
            InstallBundle bundle = (InstallBundle)bundles.elementAt(i);
            Enumeration components = bundle.getInstallChildren();
            while (components.hasMoreElements())
            {
                if (recorded.contains(((InstallComponent)components.nextElement()).getComponentName()))
                {
                    // Breaking after the first match adds each feature's name at most once.
                    features.addElement(bundle.getBundleName());
                    break;
                }
            }
        }
        return features;
    }
}
