package unnamed;

/**
 * The widget of a tree entry as assistive technology reads it.
 */
public interface AccessibleTreeNode
{
    /**
     * FeatureBox passes this name on to its check box's accessible context.
     */
    void setAccessibleName(String name);
}
