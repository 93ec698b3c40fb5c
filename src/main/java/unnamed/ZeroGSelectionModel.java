package unnamed;

import java.util.Vector;

/**
 * A list of entries (features) the user checks or clears, at the console or as the GUI's feature tree.
 */
public abstract class ZeroGSelectionModel extends BundleTreeModel
{
    /** The display names of the entries. */
    public abstract Vector getChoices();

    public abstract boolean isSelected(int index);

    public abstract void setSelected(int index, boolean selected);
}
