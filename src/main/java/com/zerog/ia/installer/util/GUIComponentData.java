package com.zerog.ia.installer.util;

import com.zerog.util.BidiKeyedData;

/**
 * One item of a Get User Input group: its label, the variable Next sets, its default value and whether it starts chosen.
 */
public class GUIComponentData extends BidiKeyedData
{
    private String label = "";
    private String variableName = "";
    private String defaultValue = "";
    private boolean selected;

    public GUIComponentData()
    {
        super(0);
    }

    /** The label with its variables substituted. */
    public String getLabel()
    {
        return VariableFacade.getInstance().substitute(label);
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    /** The variable's name without the dollar signs. */
    public String getVariableName()
    {
        String name = variableName == null ? "" : variableName.trim();
        if (name.length() > 1 && name.startsWith("$") && name.endsWith("$")) {
            name = name.substring(1, name.length() - 1);
        }
        return name;
    }

    public void setVariableName(String variableName)
    {
        this.variableName = variableName;
    }

    /** The value shown first, with its variables substituted. */
    public String getDefaultValue()
    {
        return defaultValue == null ? "" : VariableFacade.getInstance().substitute(defaultValue);
    }

    public void setDefaultValue(String defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    /** The default of an item of the group; a chooser with no default starts at the user's home folder. */
    public String getDefaultValue(GUIGroupData group)
    {
        String value = getDefaultValue();
        if (value.trim().length() == 0 && group.getGroupType() == 3) {
            return System.getProperty("user.home");
        }
        return value;
    }

    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    /** Label, variable, default value, selected and bidi option. */
    public int getNumberFields()
    {
        return 5;
    }
}
