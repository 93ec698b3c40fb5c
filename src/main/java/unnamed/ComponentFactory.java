package unnamed;

import com.zerog.ia.installer.util.MnemonicString;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * Makes the widgets of the installer panels with the installer's fonts.
 */
public class ComponentFactory
{
    public static TextLabel createLabel(String text)
    {
        TextLabel label = new TextLabel(text);
        label.setFont(UIFonts.LABEL);
        return label;
    }

    /** A label placed by the Swing horizontal alignment constant (4 = right, for right-to-left text). */
    public static TextLabel createAlignedLabel(String text, int justification)
    {
        TextLabel label = createLabel(text);
        label.setHorizontalAlignment(justification);
        return label;
    }

    public static TextDisplay createTextDisplay()
    {
        return new TextDisplay();
    }

    /** Text without the installer's message font; it wraps unless asked not to. */
    public static TextDisplay createPlainTextDisplay(boolean wrap)
    {
        TextDisplay display = new TextDisplay();
        display.setLineWrap(wrap);
        return display;
    }

    public static CheckBoxComponent createCheckBox(String text)
    {
        MnemonicString label = new MnemonicString(text);
        CheckBoxComponent box = new CheckBoxComponent(label.toString());
        box.setMnemonic(label.getMnemonicChar());
        box.setFont(UIFonts.LABEL);
        return box;
    }

    public static ZeroGButtonGroup createToggleGroup()
    {
        return new ZeroGButtonGroup();
    }

    /** A button whose text marks its mnemonic with '&'. */
    public static JButton createButton(String text)
    {
        MnemonicString label = new MnemonicString(text);
        JButton button = new JButton(label.toString());
        button.setMnemonic(label.getMnemonicChar());
        button.setFont(UIFonts.LABEL);
        return button;
    }

    public static JTextField createTextField()
    {
        JTextField field = new JTextField();
        field.setFont(UIFonts.LABEL);
        return field;
    }
}
