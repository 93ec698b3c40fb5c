package unnamed;

import java.awt.GraphicsEnvironment;

/**
 * Whether a display is there to show the GUI.
 */
public class GuiEnvironment
{
    public static boolean isAvailable()
    {
        return !GraphicsEnvironment.isHeadless();
    }
}
