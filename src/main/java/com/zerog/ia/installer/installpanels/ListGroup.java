package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;

import java.awt.Container;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JScrollPane;

import unnamed.BidiSupport;
import unnamed.ListComponent;

/**
 * A group of the Get User Input panel shown as a list in which any number of items are chosen.
 */
public class ListGroup extends ChoiceGroup
{
    private static final int VISIBLE_ROWS = 4;
    private ListComponent list;

    public ListGroup(Frame frame, GetUserInputPanel panel, GUIGroupData data)
    {
        super(frame, panel, data);
    }

    public Container createPanel(GUIGroupData data)
    {
        Vector components = data.getComponents();
        String[] labels = new String[components.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((GUIComponentData)components.elementAt(i)).getLabel();
        }
        list = new ListComponent(labels);
        list.setVisibleRowCount(Math.min(VISIBLE_ROWS, Math.max(1, labels.length)));
        list.setComponentOrientation(BidiSupport.getInstance().getOrientation(data.getBidiOption()));
        registerItems(components);
        for (int i = 0; i < labels.length; i++)
        {
            if (((GUIComponentData)components.elementAt(i)).isSelected()) {
                list.addSelectionInterval(i, i);
            }
        }
        JScrollPane scroller = new JScrollPane(list);
        // the group panel falls back to minimum sizes when it is narrow; the list keeps its rows
        scroller.setMinimumSize(scroller.getPreferredSize());
        return scroller;
    }

    /** Each item's variable is "1" when its label is among the chosen entries. */
    private void registerItems(Vector components)
    {
        for (int i = 0; i < components.size(); i++)
        {
            GUIComponentData item = (GUIComponentData)components.elementAt(i);
            setVariableAndValue(item.getVariableName(), list, item.getLabel());
        }
    }

    public void updateItems(GUIComponentData[] items)
    {
        int[] selected = list.getSelectedIndices();
        String[] labels = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            labels[i] = items[i].getLabel();
        }
        list.setListData(labels);
        list.setSelectedIndices(selected);
        Vector components = new Vector();
        for (int i = 0; i < items.length; i++) {
            components.addElement(items[i]);
        }
        registerItems(components);
    }
}
