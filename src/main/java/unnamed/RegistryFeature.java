/*
 * Holds one installed feature's name and comment, and a list of its components that starts empty.
 */
package unnamed;

import java.util.Vector;

/**
 * A feature of the installed product and its components.
 */
public class RegistryFeature implements TreeNode
{
    private String name;
    private String comment;
    private Vector components = new Vector();

    public RegistryFeature(String name, String comment)
    {
        this.name = name;
        this.comment = comment;
    }

    public String getName()
    {
        return name;
    }

    public String getComment()
    {
        return comment;
    }

    /**
     * Returns the live list, so callers fill the feature's components by adding to it; no adder
     * exists.
     */
    public Vector getComponents()
    {
        return components;
    }
}
