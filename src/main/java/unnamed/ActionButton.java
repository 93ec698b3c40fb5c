package unnamed;

import javax.swing.JButton;

/**
 * A push button of the installer panels.
 */
public class ActionButton extends JButton
{
    public ActionButton(String text)
    {
        super(text);
    }
}
