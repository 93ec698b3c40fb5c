package com.zerog.ia.installer.util;

import com.zerog.ia.script.AbstractScriptObject;

import java.util.Vector;

/**
 * A variable passed to or from a merge module: type 0 in, 1 out, 2 standard output, 3 standard error; phase 1 is install time.
 */
public class SubInstallerVariableAtom extends AbstractScriptObject
{
    private String name = "";
    private String value = "";
    private int type;
    private String comment = "";
    private int phase = 1;
    private boolean runtimePriv;

    public SubInstallerVariableAtom()
    {
    }

    public SubInstallerVariableAtom(VariablePropertyDataIP old)
    {
        this(old.getPropertyName(), old.getPropertyValue(), 0, old.getPropertyComment(), 1, false);
    }

    public SubInstallerVariableAtom(String name, String value, int type, String comment, int phase, boolean runtimePriv)
    {
        this.name = name;
        this.value = value;
        this.type = type;
        this.comment = comment;
        this.phase = phase;
        this.runtimePriv = runtimePriv;
    }

    public String getName() { return name; }
    public void setName(String s) { name = s; }
    public String getValue() { return value; }
    public void setValue(String s) { value = s; }
    public int getType() { return type; }
    public void setType(int i) { type = i; }
    public String getComment() { return comment; }
    public void setComment(String s) { comment = s; }
    public int getPhase() { return phase; }
    public void setPhase(int i) { phase = i; }

    /** Keeps the first variable of each name and drops the later ones. */
    public static void synchronize(Vector atoms)
    {
        for (int i = atoms.size() - 1; i > 0; i--)
        {
            if (atoms.indexOf(atoms.elementAt(i)) < i) {
                atoms.removeElementAt(i);
            }
        }
    }

    /** Variables are one variable when their names are, with or without the $ signs. */
    public boolean equals(Object other)
    {
        return other instanceof SubInstallerVariableAtom
            && VariableManager.toVariableName(name).equals(VariableManager.toVariableName(((SubInstallerVariableAtom)other).name));
    }

    public int hashCode()
    {
        return VariableManager.toVariableName(name).hashCode();
    }
}
