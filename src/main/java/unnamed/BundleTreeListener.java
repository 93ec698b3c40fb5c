package unnamed;

/**
 * Hears that a check of a feature tree changed.
 */
public interface BundleTreeListener
{
    void treeChanged(BundleTreeEvent event);
}
