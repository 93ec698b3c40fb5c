package unnamed;

import javax.swing.ButtonGroup;

/**
 * A group of buttons of which one at a time is selected.
 */
public class ZeroGButtonGroup extends ButtonGroup
{
    public void addButton(javax.swing.AbstractButton button)
    {
        add(button);
    }
}
