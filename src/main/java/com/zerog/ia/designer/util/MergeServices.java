package com.zerog.ia.designer.util;

import java.util.Vector;

/**
 * Designer helpers for merge modules.
 */
public class MergeServices
{
    /** Adds to the action's variables those the module advertises and the action lacks; the action's own settings stay. */
    public static void mergeVariables(Vector actionVariables, Vector advertised)
    {
        for (int i = 0; i < advertised.size(); i++)
        {
            // Matched by equals. An entry the action already has keeps the action's own, and
            // duplicates within advertised are added once.
            if (!actionVariables.contains(advertised.elementAt(i))) {
                actionVariables.addElement(advertised.elementAt(i));
            }
        }
    }
}
