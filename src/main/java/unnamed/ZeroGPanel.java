package unnamed;

import javax.swing.JPanel;

/**
 * A plain panel of the installer panels, on the panel's background.
 */
public class ZeroGPanel extends JPanel
{
    public ZeroGPanel()
    {
        setOpaque(false);
    }
}
