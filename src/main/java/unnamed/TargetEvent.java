package unnamed;

import java.util.EventObject;

/**
 * A file action's destination changed.
 */
public class TargetEvent extends EventObject
{
    public TargetEvent(Object source)
    {
        super(source);
    }
}
