package unnamed;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * A drop-down list of named options.
 */
public class OptionsComboBox extends JComboBox
{
    public OptionsComboBox(Vector options)
    {
        super(options);
    }
}
