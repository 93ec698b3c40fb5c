package unnamed;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * The colours of a text field that may be typed in, and of one that may not.
 */
public class FieldColors
{
    public static Color enabledBackground()
    {
        return color("TextField.background", Color.white);
    }

    public static Color disabledBackground()
    {
        return color("TextField.inactiveBackground", ThemeColors.getPanelBackground());
    }

    public static Color enabledForeground()
    {
        return color("TextField.foreground", Color.black);
    }

    public static Color disabledForeground()
    {
        return color("TextField.inactiveForeground", Color.gray);
    }

    private static Color color(String key, Color fallback)
    {
        Color color = UIManager.getColor(key);
        return color == null ? fallback : color;
    }
}
