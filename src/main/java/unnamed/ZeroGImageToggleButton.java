package unnamed;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * A toggle button that shows an image; in a button group it is one of several choices.
 */
public class ZeroGImageToggleButton extends JToggleButton
{
    public ZeroGImageToggleButton(Image image)
    {
        super(image == null ? null : new ImageIcon(image));
        setFocusPainted(true);
    }
}
