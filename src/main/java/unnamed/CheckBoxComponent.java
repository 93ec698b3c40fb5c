package unnamed;

import javax.swing.JCheckBox;

/**
 * A check box of the installer panels; in a button group it acts as one of several choices.
 */
public class CheckBoxComponent extends JCheckBox
{
    public CheckBoxComponent(String text)
    {
        super(text);
        setOpaque(false);
    }
}
