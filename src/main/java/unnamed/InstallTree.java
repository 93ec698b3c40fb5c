package unnamed;

import com.zerog.registry.UUID;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The install record as a tree, walked by the native registries: product, features, components, entries.
 */
public class InstallTree
{
    private static InstallTree instance = new InstallTree();

    public static InstallTree getInstance()
    {
        return instance;
    }

    public RootNode findRootNode(UUID product, String installDir)
    {
        return InstallRegistry.getInstance().getProduct(product, installDir);
    }

    /** The product's features. */
    public Enumeration getChildren(RootNode product)
    {
        return InstallRegistry.getInstance().getFeatures((RegistryProduct)product);
    }

    /** A feature's sub-features: the features of this runtime hold components only. */
    public Enumeration getChildren(TreeNode feature)
    {
        return new Vector().elements();
    }

    public Enumeration getComponents(TreeNode feature)
    {
        return InstallRegistry.getInstance().getComponents((RegistryFeature)feature);
    }

    /** A component's entries. */
    public Enumeration getChildren(ComponentNode component)
    {
        return InstallRegistry.getInstance().getEntries((RegistryComponent)component);
    }
}
