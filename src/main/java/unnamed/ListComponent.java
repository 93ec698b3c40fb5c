package unnamed;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * A list of the installer panels in which the user chooses any number of items.
 */
public class ListComponent extends JList implements InputComponent
{
    public ListComponent(Object[] items)
    {
        super(items);
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setFont(UIFonts.LABEL);
    }

    public Object[] getSelectedObjects()
    {
        return getSelectedValuesList().toArray();
    }
}
