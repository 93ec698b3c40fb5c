/*
 * Abstract base for rules that an installer piece carries and evaluates by calling checkSelf with
 * a Hashtable. The owning piece is held in a transient field that getContainer fills lazily from
 * the visual parent. The custom writeObject/readObject pair serializes that field after the
 * default fields.
 */
package com.zerog.ia.installer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

import unnamed.ClassInfoRegistry;

public abstract class Rule extends InstallPiece implements Cloneable, Serializable {

    /**
     * Transient, so default serialization skips it. writeObject and readObject handle it by hand,
     * in the same position after the default fields.
     */
    private transient InstallPiece container = null;
    private String name = new String("");
    public boolean enabled = true;
    private String description = new String("");

    public String getVisualNameSelf() {
        return getClassDescription();
    }

    public String toString() {
        return getVisualNameSelf();
    }

    /** A copy of the rule to put on another piece. */
    public Object getCopy() {
        try {
            // Rule implements Cloneable, so this catch cannot be reached; it turns the checked
            // exception into an InternalError.
            return clone();
        } catch (CloneNotSupportedException never) {
            throw new InternalError(never.getMessage());
        }
    }

    public void setEnabled(boolean b) {
    }

    public void setResult(String s) {
    }

    public void setContainer(InstallPiece component) {
        container = component;
    }

    public InstallPiece getContainer() {
        // An unset container falls back to the visual parent, which is then kept.
        if(container == null) {
            container = getVisualParent();
        }
        return container;
    }

    public abstract boolean checkSelf(Hashtable h);

    /**
     * Static, so a subclass supplies its own answer by hiding this one; the base answer is false
     * for every piece.
     */
    public static boolean isCompatibleWith(InstallPiece component) {
        return false;
    }

    public void setVisualParent(InstallPiece visualParent) {
        this.visualParent = visualParent;
        // Changing the visual parent also marks the rule dirty.
        setDirtyFlags();
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
        stream.writeObject(container);
        stream.flush();
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        container = (InstallPiece) stream.readObject();
    }

    static {
        ClassInfoRegistry.register(class$("com.zerog.ia.installer.Rule"), "Rule base class, shouldn't be instantiated", "com/zerog/ia/designer/images/ruleIcon.png");
    }

    static Class class$(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
