package unnamed;

import java.util.EventObject;

/**
 * A check of a feature tree changed; the source is the tree's model.
 */
public class BundleTreeEvent extends EventObject
{
    public BundleTreeEvent(BundleTreeModel model)
    {
        super(model);
    }
}
