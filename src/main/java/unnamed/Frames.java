package unnamed;

import java.awt.Component;
import java.awt.Frame;

/**
 * Finds the frame that holds a component.
 */
public class Frames
{
    /** The frame the component is in, or null when it is in none yet. */
    public static Frame findFrame(Component component)
    {
        while (component != null && !(component instanceof Frame)) {
            component = component.getParent();
        }
        return (Frame)component;
    }
}
