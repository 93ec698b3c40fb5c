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

    /** Text that wraps at word ends like every TextDisplay; an opaque one paints its own background. */
    public static TextDisplay createPlainTextDisplay(boolean opaque)
    {
        TextDisplay display = new TextDisplay();
        display.setOpaque(opaque);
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

    public static ZeroGImageToggleButton createImageButton(java.awt.Image image)
    {
        return new ZeroGImageToggleButton(image);
    }

    public static ZeroGTextArea createTextArea(boolean wrap)
    {
        return new ZeroGTextArea(wrap);
    }

    /** An empty component that takes up the room left at the bottom of a panel. */
    public static java.awt.Component createFiller()
    {
        return javax.swing.Box.createGlue();
    }

    /** A button whose text marks its mnemonic with '&'. */
    public static ActionButton createButton(String text)
    {
        MnemonicString label = new MnemonicString(text);
        ActionButton button = new ActionButton(label.toString());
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

    /** The background of the Get User Input groups; null keeps the theme's. */
    public static java.awt.Color panelBackground;

    public static com.zerog.ui.gui.liteweight.ZGGridBagContainer createPanel()
    {
        return new com.zerog.ui.gui.liteweight.ZGGridBagContainer();
    }

    public static PathTextField createTextField(String text, boolean editable)
    {
        PathTextField field = new PathTextField(text, false);
        field.setEditable(editable);
        return field;
    }

    public static PathTextField createPasswordField(boolean editable)
    {
        PathTextField field = new PathTextField("", true);
        field.setEditable(editable);
        return field;
    }

    public static PathTextField createPathField(String path, boolean editable)
    {
        return createTextField(path, editable);
    }

    public static ComboBoxComponent createComboBox()
    {
        return new ComboBoxComponent();
    }

    /** The field for the name of a new program group. */
    public static InputField createGroupNameField()
    {
        return new InputField("", true);
    }

    public static ChoiceBox createChoice()
    {
        return new ChoiceBox();
    }

    public static BundleTreeView createBundleTree()
    {
        return new BundleTreeView();
    }

    public static UIRadioButton createRadioButton(String text)
    {
        return new UIRadioButton(text);
    }

    public static ScrollPanel createScrollPanel(int unitIncrement, int verticalOnly)
    {
        return new ScrollPanel(unitIncrement, verticalOnly);
    }
}
