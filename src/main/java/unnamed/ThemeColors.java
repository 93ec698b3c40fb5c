package unnamed;

import java.awt.Color;

import javax.swing.UIManager;

/**
 * The colours of the installer panels.
 */
public class ThemeColors
{
    public static Color getPanelBackground()
    {
        Color color = UIManager.getColor("Panel.background");
        return color == null ? Color.white : color;
    }
}
