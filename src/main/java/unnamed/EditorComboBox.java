package unnamed;

import javax.swing.JComboBox;

/**
 * The combo box a designer table uses to edit a cell.
 */
public class EditorComboBox extends JComboBox
{
}
