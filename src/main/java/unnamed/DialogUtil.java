package unnamed;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Places dialogs on the screen.
 */
public class DialogUtil
{
    /** Puts the window in the middle of its owner, or of the screen when it has none. */
    public static void center(Window window)
    {
        if (window.getWidth() == 0) {
            window.pack();
        }
        if (window.getOwner() != null && window.getOwner().isShowing())
        {
            window.setLocationRelativeTo(window.getOwner());
            return;
        }
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        window.setLocation(Math.max(0, (screen.width - window.getWidth()) / 2), Math.max(0, (screen.height - window.getHeight()) / 2));
    }
}
