package unnamed;

import java.util.Vector;

/**
 * Connects a selection model to the console's multi-choice list.
 */
public class ZeroGSelectionController
{
    private ZeroGSelectionModel model;

    public ZeroGSelectionController(ZeroGSelectionModel model)
    {
        this.model = model;
    }

    public ZeroGSelectionModel getModel()
    {
        return model;
    }

    public Vector getChoices()
    {
        return model.getChoices();
    }

    public boolean[] getSelections()
    {
        boolean[] selections = new boolean[model.getChoices().size()];
        for (int i = 0; i < selections.length; i++) {
            selections[i] = model.isSelected(i);
        }
        return selections;
    }

    /** The user picked the entry: it switches between checked and cleared. */
    public void select(int index)
    {
        model.setSelected(index, !model.isSelected(index));
    }
}
