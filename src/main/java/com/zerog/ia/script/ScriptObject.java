package com.zerog.ia.script;

/**
 * An object of the installer script: it carries a reference ID the script uses to point at it from elsewhere.
 */
public interface ScriptObject
{
    /** Gives the object a fresh reference ID, as a copy needs. */
    public void resetReferenceID();

    /** Drops the object's reference ID, so nothing refers to it any more. */
    public void releaseReferenceID();
}
