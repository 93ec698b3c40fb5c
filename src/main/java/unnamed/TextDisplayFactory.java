package unnamed;

import java.awt.ComponentOrientation;

import javax.swing.SwingConstants;

/**
 * Makes the read-only texts of several lines shown in the installer panels.
 */
public class TextDisplayFactory
{
    public static TextDisplay create(String text)
    {
        return new TextDisplay(text);
    }

    /** Text placed by the Swing horizontal alignment constant: RIGHT lays it out from the right. */
    public static TextDisplay createAligned(String text, int alignment)
    {
        TextDisplay display = new TextDisplay(text);
        if (alignment == SwingConstants.RIGHT) {
            display.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
        return display;
    }
}
