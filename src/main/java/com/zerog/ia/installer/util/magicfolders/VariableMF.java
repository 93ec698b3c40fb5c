package com.zerog.ia.installer.util.magicfolders;

import com.zerog.ia.installer.util.VariableFacade;

/**
 * A destination folder that is the value of any installer variable, made for a target the built-in folders don't name.
 */
public class VariableMF extends MagicFolder
{
    private String name = "";
    private int id;

    public VariableMF()
    {
        super(0, null, "");
    }

    /** The variable, with or without its $ signs. */
    public void setVariableName(String variableName)
    {
        name = variableName.replace("$", "");
    }

    public String getVariableName()
    {
        return "$" + name + "$";
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    /** The variable's value; empty while it is not set. */
    public String getPath()
    {
        String path = VariableFacade.getInstance().substitute(getVariableName());
        return path.equals(getVariableName()) ? "" : path;
    }

    public void setPath(String path)
    {
        VariableFacade.getInstance().setVariable(name, path);
    }

    public String getShortVisualName()
    {
        return name;
    }

    public String getLongVisualName()
    {
        return getVariableName();
    }
}
