/*
 * Lazily created singleton mapping each command wrapper class in this package to the operating
 * systems it runs on. init fills the table once, loading each wrapper class by name and keeping it
 * in a public static field; isCommandAvailable tests a single class against
 * OperatingSystems.current(), and getAvailableCommands lists every registered class usable on the
 * current system.
 */
package com.zerog.util.commands;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.OperatingSystems;

public class Catalog {
    /**
     * Keys are Class objects, values are Vectors of OperatingSystems constants; filled only in
     * init.
     */
    private Hashtable osCommands = new Hashtable();
    private static Catalog instance = null;
    /**
     * Cached Class objects for the wrappers, filled on first use in init through class$; a
     * non-null value is reused instead of being loaded again.
     */
    public static Class class$com$zerog$util$commands$id;
    public static Class class$com$zerog$util$commands$installp;
    public static Class class$com$zerog$util$commands$inutoc;
    public static Class class$com$zerog$util$commands$pkgadd;
    public static Class class$com$zerog$util$commands$pkgrm;
    public static Class class$com$zerog$util$commands$pkginfo;
    public static Class class$com$zerog$util$commands$rpm;
    public static Class class$com$zerog$util$commands$swinstall;
    public static Class class$com$zerog$util$commands$swremove;
    public static Class class$com$zerog$util$commands$plutil;

    private Catalog() {
        //for every OS specific class
        //put an entry in the table with the class as the key
        //and a vector of the OS types that the
        //class is available for.
        this.init();
    }

    private void init() {
        Vector v = null;

        //id
        v = new Vector();
        // id is the only wrapper listed for more than one system: AIX, HP-UX, Solaris, Linux and
        // Mac OS X.
        v.addElement(OperatingSystems.AIX);
        v.addElement(OperatingSystems.HP_UX);
        v.addElement(OperatingSystems.SOLARIS);
        v.addElement(OperatingSystems.LINUX);
        v.addElement(OperatingSystems.MAC_OS_X);
        // Each put loads its class by name, so a missing wrapper class makes init, and with it the
        // first getInstance call, throw NoClassDefFoundError.
        osCommands.put(class$com$zerog$util$commands$id == null ?
                       (class$com$zerog$util$commands$id = class$("com.zerog.util.commands.id")) :
                       class$com$zerog$util$commands$id, v);

        //installp
        v = new Vector();
        v.addElement(OperatingSystems.AIX);
        osCommands.put(class$com$zerog$util$commands$installp == null ?
                       (class$com$zerog$util$commands$installp = class$("com.zerog.util.commands.installp")) :
                       class$com$zerog$util$commands$installp, v);

        //inutoc
        v = new Vector();
        v.addElement(OperatingSystems.AIX);
        osCommands.put(class$com$zerog$util$commands$inutoc == null ?
                       (class$com$zerog$util$commands$inutoc = class$("com.zerog.util.commands.inutoc")) :
                       class$com$zerog$util$commands$inutoc, v);

        //pkgadd
        v = new Vector();
        v.addElement(OperatingSystems.SOLARIS);
        osCommands.put(class$com$zerog$util$commands$pkgadd == null ?
                       (class$com$zerog$util$commands$pkgadd = class$("com.zerog.util.commands.pkgadd")) :
                       class$com$zerog$util$commands$pkgadd, v);

        //pkgrm
        v = new Vector();
        v.addElement(OperatingSystems.SOLARIS);
        osCommands.put(class$com$zerog$util$commands$pkgrm == null ?
                       (class$com$zerog$util$commands$pkgrm = class$("com.zerog.util.commands.pkgrm")) :
                       class$com$zerog$util$commands$pkgrm, v);

        //pkginfo
        v = new Vector();
        v.addElement(OperatingSystems.SOLARIS);
        osCommands.put(class$com$zerog$util$commands$pkginfo == null ?
                       (class$com$zerog$util$commands$pkginfo =
                               class$("com.zerog.util.commands.pkginfo")) :
                       class$com$zerog$util$commands$pkginfo, v);

        //rpm
        v = new Vector();
        v.addElement(OperatingSystems.LINUX);
        osCommands.put(class$com$zerog$util$commands$rpm == null ?
                       (class$com$zerog$util$commands$rpm = class$("com.zerog.util.commands.rpm")) :
                       class$com$zerog$util$commands$rpm, v);

        //swinstall
        v = new Vector();
        v.addElement(OperatingSystems.HP_UX);
        osCommands.put(class$com$zerog$util$commands$swinstall == null ?
                       (class$com$zerog$util$commands$swinstall =
                               class$("com.zerog.util.commands.swinstall")) :
                       class$com$zerog$util$commands$swinstall, v);

        //swremove
        v = new Vector();
        v.addElement(OperatingSystems.HP_UX);
        osCommands.put(class$com$zerog$util$commands$swremove == null ?
                       (class$com$zerog$util$commands$swremove =
                               class$("com.zerog.util.commands.swremove")) :
                       class$com$zerog$util$commands$swremove, v);

        //plutil
        v = new Vector();
        v.addElement(OperatingSystems.MAC_OS_X);
        osCommands.put(class$com$zerog$util$commands$plutil == null ?
                       (class$com$zerog$util$commands$plutil =
                               class$("com.zerog.util.commands.plutil")) :
                       class$com$zerog$util$commands$plutil, v);
    }

    /**
     * Creates the catalog on the first call, which runs init; later calls return the same
     * instance.
     */
    public static Catalog getInstance() {
        if (instance == null) {
            instance = new Catalog();
        }

        return instance;
    }

    /**
     * A class absent from the table counts as available everywhere, so
     * isCommandAvailable(String.class) is true; a listed class is available only when its Vector
     * contains the current system, for example rpm only on Linux.
     */
    public boolean isCommandAvailable(Class c) {
        return osCommands.get(c) == null ||
                ((Vector) osCommands.get(c)).contains(OperatingSystems.current());
    }

    /**
     * Unlike isCommandAvailable, only registered classes can appear here; the order follows the
     * Hashtable's key enumeration, not the order of init.
     */
    public Vector getAvailableCommands() {
        Vector os = null;
        Vector clazzes = new Vector();
        Class c = null;
        Enumeration e = osCommands.keys();

        while (e.hasMoreElements()) {
            c = (Class) e.nextElement();
            os = (Vector) osCommands.get(c);

            if (os.contains(OperatingSystems.current())) {
                clazzes.addElement(c);
            }
        }

        return clazzes;
    }

    /**
     * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, keeping
     * only the message, which lets init call it without a try block.
     */
    public static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
