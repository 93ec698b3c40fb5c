/*
 * Base node of the installer tree. Each piece has a visual parent and children, which set the
 * order of the install walk, plus install children, which set the size totals. Its rules decide
 * whether it installs, and listeners receive its install events. Installer.installPiece filters a
 * piece, then calls install(), which logs installSelf's status and hands each visual child back to
 * installPiece, so the walk recurses through both classes. Sizes and time estimates are cached at
 * -1 until first read and must be reset when the tree changes.
 */
package com.zerog.ia.installer;

import com.zerog.util.zip.ZipCreator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.ClassInfoRegistry;
import com.zerog.ia.installer.exceptions.ListenerUnknownException;

import unnamed.InstallEventAdapter;
import unnamed.LocalizedStrings;
import unnamed.PieceEvent;

/**
 * A node of the installer definition: it has a visual parent and children, rules, and installs itself.
 */
public abstract class InstallPiece extends com.zerog.ia.script.AbstractScriptObject
{
    /** The variables every piece substitutes into its settings. */
    public static final com.zerog.ia.installer.util.VariableFacade variableFacade = com.zerog.ia.installer.util.VariableFacade.getInstance();
    /**
     * Transient fields are left out of Java serialization, so they are not stored with a saved
     * piece.
     */
    protected transient Installer installer;
    protected transient InstallPiece visualParent;
    protected Vector visualChildren = new Vector();
    protected Vector installChildren = new Vector();
    private Vector rules = new Vector();
    private InstallComponent installComponent;
    private String description = "";
    private boolean nodeExpanded;
    private boolean shouldUninstall = true;
    private transient long size = -1L;
    private transient Vector listeners;
    private transient long estimatedTime = -1L;

    public Installer getInstaller()
    {
        return installer;
    }

    public void setInstaller(Installer installer)
    {
        this.installer = installer;
    }

    public InstallPiece getVisualParent()
    {
        return visualParent;
    }

    public void setVisualParent(InstallPiece visualParent)
    {
        this.visualParent = visualParent;
    }

    public Enumeration getVisualChildren()
    {
        return visualChildren.elements();
    }

    public Vector getVisualChildrenVector()
    {
        return visualChildren;
    }

    /**
     * Appends by inserting at the current size.
     */
    public void addVisualChild(InstallPiece child)
    {
        addVisualChild(child, visualChildren.size());
    }

    public void removeVisualChild(InstallPiece child)
    {
        // The child's parent is cleared even when the child was not in this list.
        visualChildren.removeElement(child);
        child.setVisualParent(null);
    }

    public void addVisualChild(InstallPiece child, int index)
    {
        // The index must lie between 0 and the current size, or Vector throws
        // ArrayIndexOutOfBoundsException.
        visualChildren.insertElementAt(child, index);
        child.setVisualParent(this);
    }

    public int getIndexOfVisualChild(InstallPiece child)
    {
        return visualChildren.indexOf(child);
    }

    public Enumeration getInstallChildren()
    {
        return installChildren.elements();
    }

    public void addInstallChild(InstallPiece child)
    {
        // No duplicate check here; addInstallParent only adds when the piece is not already a
        // child.
        installChildren.addElement(child);
    }

    /** Makes this piece an install child of the parent (a component), once. */
    public void addInstallParent(InstallPiece parent)
    {
        if (parent != null && !parent.installChildren.contains(this)) {
            parent.addInstallChild(this);
        }
    }

    public InstallComponent getInstallComponent()
    {
        return installComponent;
    }

    public void setInstallComponent(InstallComponent installComponent)
    {
        this.installComponent = installComponent;
    }

    public Vector getRules()
    {
        return rules;
    }

    public void setRules(Vector rules)
    {
        // Keeps the caller's Vector itself, so later addRule calls add to that same list.
        this.rules = rules;
    }

    public void addRule(Rule rule)
    {
        rules.addElement(rule);
        rule.setVisualParent(this);
    }

    /**
     * True joins the rules by AND, false by OR.
     */
    private boolean logically_AND_Rules = true;

    public boolean getLogically_AND_Rules() { return logically_AND_Rules; }
    public void setLogically_AND_Rules(boolean logically_AND_Rules) { this.logically_AND_Rules = logically_AND_Rules; }

    /** True when every enabled rule of this piece that the edition permits passes (any one, when the rules are joined by OR). */
    public boolean checkRulesSelf(Hashtable extraProperties)
    {
        // checked records whether any rule took part, which decides the result when none did.
        boolean checked = false;
        for (int i = 0; i < rules.size(); i++)
        {
            Rule rule = (Rule)rules.elementAt(i);
            // Disabled rules and rules the edition does not permit are skipped entirely.
            if (!rule.enabled || !rule.hasInstallPermissions()) {
                continue;
            }
            // Each rule is told which piece it judges before it is checked.
            rule.setContainer(this);
            checked = true;
            // Under AND the first failing rule returns false; under OR the first passing rule
            // returns true.
            if (rule.checkSelf(extraProperties) != logically_AND_Rules) {
                return !logically_AND_Rules;
            }
        }
        // With no rule taking part the result is true in both modes; under OR with two enabled
        // rules that both fail it is false.
        return logically_AND_Rules || !checked;
    }

    /** The bytes this piece and its install children install, read once until resetSizeRead(). */
    public long getSize()
    {
        // -1 marks an unread size, so a size of 0 is cached like any other.
        if (size < 0) {
            size = computeSize();
        }
        return size;
    }

    protected long computeSize()
    {
        // Sums this piece's own bytes with each install child's getSize, which caches per child.
        long sum = getSizeSelf();
        for (int i = 0; i < installChildren.size(); i++) {
            sum += ((InstallPiece)installChildren.elementAt(i)).getSize();
        }
        return sum;
    }

    /** The bytes this piece itself installs. */
    public long getSizeSelf()
    {
        return 0L;
    }

    public void resetSizeRead()
    {
        // Clears only this piece's cache; children keep theirs, unlike
        // resetEstimatedInstallTimeRead.
        size = -1L;
    }

    public boolean checkRules()
    {
        return checkRulesSelf(null);
    }

    /** Adds what this piece needs at install time to the custom code zip being built; most pieces need nothing. */
    public void zipCustomCodeSelf(ZipCreator zip)
    {
    }

    public boolean hasInstallPermissions()
    {
        return true;
    }

    public IAStatus installSelf() throws Exception
    {
        return null;
    }

    /** Installs this piece, then its visual children through the installer's walk. */
    public void install() throws Exception
    {
        // A null status leaves no log entry.
        IAStatus status = installSelf();
        if (status != null) {
            IAStatusLog.getInstance().addStatus(status);
        }
        // Children go through the installer's installPiece rather than install(), so each one is
        // filtered again and gets its own start and end events; the installer must be set on this
        // piece first.
        Enumeration children = getVisualChildren();
        while (children.hasMoreElements()) {
            getInstaller().installPiece((InstallPiece)children.nextElement());
        }
    }

    public boolean getShouldUninstall()
    {
        return shouldUninstall;
    }

    public void setShouldUninstall(boolean shouldUninstall)
    {
        this.shouldUninstall = shouldUninstall;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /** The visual name the class registered, else its short name. */
    public String getClassDescription()
    {
        String name = ClassInfoRegistry.getVisualName(getClass());
        // For a class com.x.FooAction with no registered name, this gives "FooAction".
        return name != null ? name : getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1);
    }

    public String getDesignerText(String key)
    {
        String name = getClass().getName();
        // Looks up the key "Designer.<short class name>.<key>"; for example FooAction with key
        // title reads "Designer.FooAction.title".
        return LocalizedStrings.get("Designer." + name.substring(name.lastIndexOf('.') + 1) + "." + key);
    }

    public String getVisualNameSelf()
    {
        return getClassDescription();
    }

    public String getVisualName()
    {
        return getVisualNameSelf();
    }

    public void setNodeExpanded(boolean nodeExpanded)
    {
        this.nodeExpanded = nodeExpanded;
    }

    public boolean getNodeExpanded()
    {
        return nodeExpanded;
    }

    public void setDirtyFlags()
    {
    }

    public synchronized void addListener(InstallEventAdapter listener) throws ListenerUnknownException
    {
        // The list is created on the first add; adding the same listener twice keeps a single
        // entry.
        if (listeners == null) {
            listeners = new Vector();
        }
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public synchronized void removeListener(InstallEventAdapter listener) throws ListenerUnknownException
    {
        // Throws for a listener that was never added, including when no listener exists yet.
        if (listeners == null || !listeners.removeElement(listener)) {
            throw new ListenerUnknownException("Not a listener of " + getClass().getName());
        }
    }

    /** Hands an install event (start, progress, end) to this piece's listeners. */
    public void processEvent(PieceEvent event)
    {
        Vector current;
        synchronized (this)
        {
            if (listeners == null) {
                return;
            }
            // Dispatch runs over a copy taken under the lock, so listeners may add or remove
            // listeners meanwhile and dispatch happens outside the lock.
            current = (Vector)listeners.clone();
        }
        for (int i = 0; i < current.size(); i++) {
            ((InstallEventAdapter)current.elementAt(i)).dispatch(event);
        }
    }

    /** The time this piece takes to install, in units that only count against each other: one, and one more a 64 KB. */
    public long getEstimatedTimeToInstallSelf()
    {
        // Only actions count for themselves: one unit plus one per full 64 KB, so a 200,000-byte
        // action gives 1 + 3 = 4.
        return this instanceof Action ? 1L + getSize() / 65536L : 0L;
    }

    /** The time of this piece and the pieces below it, read once until resetEstimatedInstallTimeRead(). */
    public long getEstimatedTimeToInstall()
    {
        if (estimatedTime < 0)
        {
            long sum = getEstimatedTimeToInstallSelf();
            // Sums over visual children, not install children as getSize does.
            for (int i = 0; i < visualChildren.size(); i++) {
                sum += ((InstallPiece)visualChildren.elementAt(i)).getEstimatedTimeToInstall();
            }
            estimatedTime = sum;
        }
        return estimatedTime;
    }

    public void resetEstimatedInstallTimeRead()
    {
        // Clears the cache down the whole visual subtree, because each parent's total includes its
        // children's.
        estimatedTime = -1L;
        for (int i = 0; i < visualChildren.size(); i++) {
            ((InstallPiece)visualChildren.elementAt(i)).resetEstimatedInstallTimeRead();
        }
    }
}
