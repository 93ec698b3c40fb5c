package unnamed;

/**
 * An entry of a feature tree: its name, description and check state come from the model.
 */
public class BundleTreeNode
{
    private BundleTreeModel model;
    private int index;

    public BundleTreeNode(BundleTreeModel model, int index)
    {
        this.model = model;
        this.index = index;
    }

    /** The entry's place among the root's children; -1 for the root. */
    public int getIndex()
    {
        return index;
    }

    public String getName()
    {
        return index < 0 ? "" : String.valueOf(model.getChoices().elementAt(index));
    }

    public String getDescription()
    {
        return index < 0 ? "" : model.getChoiceDescription(index);
    }

    public CheckState getCheckState()
    {
        return new CheckState(index >= 0 && model.isSelected(index));
    }

    public boolean equals(Object other)
    {
        return other instanceof BundleTreeNode && ((BundleTreeNode)other).model == model && ((BundleTreeNode)other).index == index;
    }

    public int hashCode()
    {
        return index;
    }

    public String toString()
    {
        return getName();
    }

    /** Whether a node's box is checked. */
    public static class CheckState
    {
        private boolean checked;

        public CheckState(boolean checked)
        {
            this.checked = checked;
        }

        public boolean isChecked()
        {
            return checked;
        }
    }
}
