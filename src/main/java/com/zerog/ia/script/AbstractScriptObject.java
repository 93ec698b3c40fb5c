/*
 * Gives each script object a lazily made reference ID, unique within the running program, and
 * keeps the listeners registered on it.
 */
package com.zerog.ia.script;

import java.util.Vector;

import unnamed.ScriptObjectListener;

/**
 * An object the installer script stores: a bean the script reads back with its properties.
 */
public abstract class AbstractScriptObject implements ScriptObject
{
    /**
     * Shared by all instances and bumped under the class lock, so IDs run ScriptObject1,
     * ScriptObject2, and so on.
     */
    private static int lastReferenceID = 0;
    private String referenceID;
    /**
     * Transient, so listeners are not written with the object.
     */
    private transient Vector scriptObjectListeners = new Vector();

    public String getReferenceID()
    {
        if (referenceID == null) {
            resetReferenceID();
        }
        return referenceID;
    }

    public void resetReferenceID()
    {
        synchronized (AbstractScriptObject.class) {
            referenceID = "ScriptObject" + (++lastReferenceID);
        }
    }

    public void releaseReferenceID()
    {
        // The next getReferenceID then draws a fresh number.
        referenceID = null;
    }

    public void addScriptObjectListener(ScriptObjectListener listener)
    {
        scriptObjectListeners.addElement(listener);
    }

    public ScriptObjectListener[] getScriptObjectListeners()
    {
        ScriptObjectListener[] listeners = new ScriptObjectListener[scriptObjectListeners.size()];
        scriptObjectListeners.copyInto(listeners);
        return listeners;
    }
}
