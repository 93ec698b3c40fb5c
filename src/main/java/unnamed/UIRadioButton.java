package unnamed;

import javax.swing.JRadioButton;

/**
 * A radio button of the installer panels: one choice of a group.
 */
public class UIRadioButton extends JRadioButton implements InputComponent, UIComponent
{
    public UIRadioButton(String text)
    {
        super(text);
        setOpaque(false);
        setFont(UIFonts.LABEL);
    }
}
