package unnamed;

import java.util.EventObject;

/**
 * The text of a field changed; the source is the field.
 */
public class TextChangeEvent extends EventObject
{
    public TextChangeEvent(Object field)
    {
        super(field);
    }
}
