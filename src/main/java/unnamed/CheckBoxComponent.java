package unnamed;

import javax.swing.JCheckBox;

/**
 * A check box of the installer panels; in a button group it acts as one of several choices.
 */
public class CheckBoxComponent extends JCheckBox implements UIComponent, InputComponent
{
    public CheckBoxComponent(String text)
    {
        super(text);
        setOpaque(false);
    }
}
