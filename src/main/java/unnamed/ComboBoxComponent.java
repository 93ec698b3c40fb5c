package unnamed;

import javax.swing.JComboBox;

/**
 * A drop-down list of the installer panels; one of its items is chosen.
 */
public class ComboBoxComponent extends JComboBox implements InputComponent
{
    public ComboBoxComponent()
    {
        setFont(UIFonts.LABEL);
    }

    /** The item shown as chosen, or "" when there is none. */
    public Object getSelectedValue()
    {
        Object selected = getSelectedItem();
        return selected == null ? "" : selected;
    }
}
