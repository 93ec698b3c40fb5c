package unnamed;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.UIManager;

/**
 * The look of the GUI installer: its fonts and the size of its frame.
 */
public class GuiDefaults
{
    private static Dimension frameSize = new Dimension(600, 400);

    public static void configureFonts()
    {
        Font font = new Font("Dialog", Font.PLAIN, 12);
        UIManager.put("Label.font", font);
        UIManager.put("Button.font", font);
        UIManager.put("TextField.font", font);
    }

    public static void setFrameSize(Dimension size)
    {
        frameSize = size;
    }

    public static Dimension getFrameSize()
    {
        return frameSize;
    }
}
