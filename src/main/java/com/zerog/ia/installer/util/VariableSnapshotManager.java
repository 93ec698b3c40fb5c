/*
 * Keeps one process-wide list of names and a table of values: registerVariable adds names,
 * takeSnapshot copies their current values from VariableManager, and getSnapshotValue looks them
 * up by the exact name registered.
 */
package com.zerog.ia.installer.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the values that registered variables had when the snapshot was taken.
 */
public class VariableSnapshotManager
{
    private static final VariableSnapshotManager instance = new VariableSnapshotManager();
    private Vector names = new Vector();
    private Hashtable snapshot = new Hashtable();

    public static VariableSnapshotManager getInstance()
    {
        return instance;
    }

    public void initialize()
    {
        names.removeAllElements();
        snapshot.clear();
    }

    public void registerVariable(String name)
    {
        // Names match by exact string, so "X" and "$X$" are two entries that read the same
        // variable.
        if (!names.contains(name)) {
            names.addElement(name);
        }
    }

    public void takeSnapshot()
    {
        for (int i = 0; i < names.size(); i++)
        {
            Object value = VariableManager.getInstance().getVariable((String)names.elementAt(i));
            // An unset variable is skipped, and any value from an earlier snapshot stays, because
            // only initialize clears the table.
            if (value != null) {
                snapshot.put(names.elementAt(i), value);
            }
        }
    }

    public Object getSnapshotValue(String name)
    {
        return snapshot.get(name);
    }
}
