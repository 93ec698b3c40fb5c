package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;

import java.util.Vector;

/**
 * Features shown as a tree of check boxes: a root whose children are the entries of a selection; listeners hear of
 * each check the user changes.
 */
public abstract class BundleTreeModel
{
    private BundleTreeNode root = new BundleTreeNode(this, -1);
    private Vector listeners = new Vector();

    /** The display names of the entries. */
    public abstract Vector getChoices();

    public abstract boolean isSelected(int index);

    public abstract void setSelected(int index, boolean selected);

    /** The text shown for the entry when the user picks it: the description of the installer's feature it names. */
    public String getChoiceDescription(int index)
    {
        Installer installer = LifeCycleManager.currentMetaData().getInstaller();
        Vector bundles = installer == null ? new Vector() : installer.getInstallBundles();
        for (int i = 0; i < bundles.size(); i++)
        {
            InstallBundle bundle = (InstallBundle)bundles.elementAt(i);
            if (bundle.getBundleName().equals(getChoices().elementAt(index)) && bundle.getDescription() != null) {
                return bundle.getDescription();
            }
        }
        return "";
    }

    public BundleTreeNode getRoot()
    {
        return root;
    }

    public int getChildCount(BundleTreeNode node)
    {
        return node == root ? getChoices().size() : 0;
    }

    /** The child at the index, or null when there is none. */
    public BundleTreeNode getChild(BundleTreeNode parent, int index)
    {
        return parent == root && index >= 0 && index < getChildCount(parent) ? new BundleTreeNode(this, index) : null;
    }

    /** The user checked or cleared the node. */
    public void setChecked(BundleTreeNode node, boolean checked)
    {
        setSelected(node.getIndex(), checked);
        fireTreeChanged();
    }

    public void addBundleTreeListener(BundleTreeListener listener)
    {
        listeners.addElement(listener);
    }

    public void fireTreeChanged()
    {
        BundleTreeEvent event = new BundleTreeEvent(this);
        for (int i = 0; i < listeners.size(); i++) {
            ((BundleTreeListener)listeners.elementAt(i)).treeChanged(event);
        }
    }
}
