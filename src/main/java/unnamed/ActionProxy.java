package unnamed;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.uninstall.UninstallService;

import java.io.File;
import java.util.Vector;

/**
 * Stands for one recorded action class in the uninstaller: holds its entries and undoes each one.
 * Type "file" and "directory" entries are paths removed here; any other type is handed to the action,
 * an UninstallService created by class name when first needed.
 */
public class ActionProxy
{
    public static final String FILE = "file";
    public static final String DIRECTORY = "directory";
    public static final String SERVICE = "service";

    private String className;
    private Object action;
    private String type = SERVICE;
    private Vector entries = new Vector();
    private String failureReason;

    public ActionProxy(String className, Object action)
    {
        this.className = className;
        this.action = action;
    }

    public ActionProxy(String className, String type)
    {
        this(className, (Object)null);
        this.type = type;
    }

    public String getClassName()
    {
        return className;
    }

    public String getType()
    {
        return type;
    }

    /** Adds an entry; folders are kept deepest first so that each is empty when its turn comes. */
    public void addEntry(UninstallEntry entry)
    {
        if (DIRECTORY.equals(type)) {
            int i = 0;
            while (i < entries.size() && ((UninstallEntry)entries.elementAt(i)).getData().length() >= entry.getData().length()) {
                i++;
            }
            entries.insertElementAt(entry, i);
        } else {
            entries.addElement(entry);
        }
    }

    public Vector getEntries()
    {
        return entries;
    }

    public int getEntryCount()
    {
        return entries.size();
    }

    public String getPath(String data)
    {
        return data;
    }

    /** The text shown while the entry is undone: the path, or the action's short name. */
    public String getDisplayText(String data)
    {
        if (FILE.equals(type) || DIRECTORY.equals(type)) {
            return data;
        }
        return className.substring(className.lastIndexOf('.') + 1);
    }

    /** Why the last uninstall failed, when it is not the category's usual reason; else null. */
    public String getFailureReason()
    {
        return failureReason;
    }

    /** Undoes one entry; returns what could not be removed, or null. */
    public String[] uninstall(String data, Installer installer)
    {
        failureReason = null;
        if (FILE.equals(type) || DIRECTORY.equals(type)) {
            File target = new File(getPath(data));
            if (!target.exists() && !isLink(target)) {
                return null;
            }
            return target.delete() ? null : new String[] {target.getAbsolutePath()};
        }
        action = null; // each entry is undone by an action of its own, as each was recorded by one
        Object service = getAction();
        if (!(service instanceof UninstallService)) {
            failureReason = "Unable to run the uninstall of " + className;
            return new String[] {data};
        }
        if (service instanceof InstallPiece) {
            ((InstallPiece)service).setInstaller(installer);
        }
        return ((UninstallService)service).uninstall(data);
    }

    /** The sequence number of a service's entries; files and folders come after the services. */
    public int getSequenceNum()
    {
        Object service = FILE.equals(type) || DIRECTORY.equals(type) ? null : getAction();
        return service instanceof UninstallService ? ((UninstallService)service).getUninstallSequenceNum() : Integer.MAX_VALUE;
    }

    private Object getAction()
    {
        if (action == null) {
            try
            {
                action = Class.forName(className).newInstance();
            }
            catch (Throwable notLoaded)
            {
                DebugLog.logError("Unable to create " + className + ": " + notLoaded);
            }
        }
        return action;
    }

    private static boolean isLink(File file)
    {
        return java.nio.file.Files.isSymbolicLink(file.toPath());
    }

    public String toString()
    {
        return className + " (" + type + ", " + entries.size() + " entries)";
    }
}
