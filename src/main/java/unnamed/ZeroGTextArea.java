package unnamed;

import javax.swing.JTextArea;

/**
 * A text area of the installer panels, for lists such as the files an uninstall left.
 */
public class ZeroGTextArea extends JTextArea
{
    public ZeroGTextArea(boolean wrap)
    {
        setLineWrap(wrap);
        setWrapStyleWord(wrap);
    }
}
