package unnamed;

import javax.swing.JPasswordField;

/**
 * A one-line text field of the installer panels (a path, a name); made masked it hides what is typed, as a password field.
 */
public class PathTextField extends JPasswordField implements InputComponent, UIComponent
{
    public PathTextField(String text, boolean masked)
    {
        super(text);
        if (!masked) {
            setEchoChar((char)0);
        }
        setFont(UIFonts.LABEL);
    }

    public String getText()
    {
        return new String(getPassword());
    }
}
