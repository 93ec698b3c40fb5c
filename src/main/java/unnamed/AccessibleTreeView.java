package unnamed;

/**
 * A tree that hands out the widget showing an entry, for assistive technology.
 */
public interface AccessibleTreeView
{
    /** The AccessibleTreeNode showing the node, or null. */
    Object getAccessibleNode(BundleTreeNode node);
}
