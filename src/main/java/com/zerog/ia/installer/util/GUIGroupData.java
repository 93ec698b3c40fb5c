package com.zerog.ia.installer.util;

import com.zerog.util.BidiKeyedData;

import java.util.Vector;

/**
 * One group of a Get User Input step: its kind (0 text, 1 label, 2 choice, 3 file chooser), the widget kind of its
 * items, its caption and its items (GUIComponentData).
 */
public class GUIGroupData extends BidiKeyedData
{
    private int groupType;
    private int componentType;
    private String caption = "";
    private Vector components = new Vector();

    public GUIGroupData()
    {
        super(0);
    }

    public int getGroupType() { return groupType; }
    public void setGroupType(int groupType) { this.groupType = groupType; }

    /** Text 0 field, 9 password; label 0 one line, 1 several; choice 3 check boxes, 4 radio buttons, 5 combo box, 6 list; chooser 7 folder, any other a file. */
    public int getComponentType() { return componentType; }
    public void setComponentType(int componentType) { this.componentType = componentType; }

    /** The caption with its variables substituted. */
    public String getCaption()
    {
        return VariableFacade.getInstance().substitute(caption);
    }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    public Vector getComponents() { return components; }
    public void setComponents(Vector components) { this.components = components; }

    /** Caption and bidi option. */
    public int getNumberFields()
    {
        return 2;
    }
}
