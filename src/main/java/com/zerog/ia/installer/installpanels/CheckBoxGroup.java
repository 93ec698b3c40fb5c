package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Vector;

import unnamed.BidiSupport;
import unnamed.CheckBoxComponent;
import unnamed.ComponentFactory;
import unnamed.InputComponent;
import unnamed.UIComponent;

/**
 * A group of the Get User Input panel with one check box per item, each setting its own variable to "1" or "0".
 */
public class CheckBoxGroup extends GUIGroupContainer
{
    // filled while the base constructor lays the group out, so it has no initializer
    private Vector checkBoxes;

    public CheckBoxGroup(Frame frame, GetUserInputPanel panel, GUIGroupData data)
    {
        super(frame, panel, data);
    }

    public void layoutGroup(Frame frame, GUIGroupData data, int row)
    {
        ZGGridBagContainer buttons = ComponentFactory.createPanel();
        Vector components = data.getComponents();
        int anchor = BidiSupport.getInstance().getOrientation().isLeftToRight() ? GridBagConstraints.WEST : GridBagConstraints.EAST;
        for (int i = 0; i < components.size(); i++)
        {
            GUIComponentData item = (GUIComponentData)components.elementAt(i);
            UIComponent button = createRadioButton(item);
            buttons.addComponent((Component)button, 0, i, 0, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), anchor, 1, 0);
            setVariable(item.getVariableName(), (InputComponent)button);
        }
        addComponent(buttons, 0, row, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), anchor, 1, 0);
    }

    /** The button of one item: here a check box, chosen when the item is selected by default. */
    public UIComponent createRadioButton(GUIComponentData item)
    {
        BidiUtil bidiUtil = BidiSupport.getInstance();
        CheckBoxComponent box = ComponentFactory.createCheckBox(bidiUtil.applyTextOrientation(item.getLabel(), bidiUtil.getOrientation(item.getBidiOption())));
        MnemonicString mnemonic = new MnemonicString(item.getLabel());
        if (bidiUtil.isBidiLocale() && mnemonic.isMnemonicSpecified() && bidiUtil.isBiDiString(mnemonic.toString())) {
            addItem(box);
        }
        box.setSelected(item.isSelected());
        if (checkBoxes == null) {
            checkBoxes = new Vector();
        }
        checkBoxes.addElement(box);
        return box;
    }

    public void refreshLabel(GUIComponentData[] items)
    {
        updateLabels(items);
    }

    /** Shows the items' labels again, in the order of the buttons. */
    public void updateLabels(GUIComponentData[] items)
    {
        BidiUtil bidiUtil = BidiSupport.getInstance();
        for (int i = 0; checkBoxes != null && i < checkBoxes.size() && i < items.length; i++)
        {
            String label = new MnemonicString(items[i].getLabel()).toString();
            ((CheckBoxComponent)checkBoxes.elementAt(i)).setText(bidiUtil.applyTextOrientation(label, bidiUtil.getOrientation(items[i].getBidiOption())));
        }
    }
}
