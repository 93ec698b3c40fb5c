package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The features installed per product, as the uninstaller finds them in its records.
 */
public class ZeroGRegistry
{
    private static final ZeroGRegistry instance = new ZeroGRegistry();
    private Hashtable featuresByProduct = new Hashtable();

    public static ZeroGRegistry getInstance()
    {
        return instance;
    }

    /** The names of the product's installed features; empty when none are recorded. */
    public synchronized Vector getFeatures(String productId)
    {
        Vector features = productId == null ? null : (Vector)featuresByProduct.get(productId);
        return features == null ? new Vector() : (Vector)features.clone();
    }

    public synchronized void setFeatures(String productId, Vector featureNames)
    {
        featuresByProduct.put(productId, (Vector)featureNames.clone());
    }
}
