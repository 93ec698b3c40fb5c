package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * A group of the Get User Input panel whose items are the entries of one widget (a combo box, a list).
 */
public abstract class ChoiceGroup extends GUIGroupContainer
{
    public ChoiceGroup(Frame frame, GetUserInputPanel panel, GUIGroupData data)
    {
        super(frame, panel, data);
    }

    /** The widget, with each item registered by setVariableAndValue. */
    public abstract Container createPanel(GUIGroupData data);

    /** Shows the items' labels again. */
    public abstract void updateItems(GUIComponentData[] items);

    public void layoutGroup(Frame frame, GUIGroupData data, int row)
    {
        addComponent(createPanel(data), 0, row, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1, 0);
    }

    public void refreshLabel(GUIComponentData[] items)
    {
        updateItems(items);
    }
}
