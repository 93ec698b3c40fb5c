package unnamed;

import com.zerog.ia.installer.util.VariableFacade;

import java.io.File;

/**
 * A file of the install: its path may name installer variables ($USER_INSTALL_DIR$...), which are resolved.
 */
public class ExtendedFile extends File
{
    public ExtendedFile(String path)
    {
        super(resolvePath(path));
    }

    public ExtendedFile(File file)
    {
        this(file.getPath());
    }

    public ExtendedFile(String folder, String name)
    {
        super(resolvePath(folder), resolvePath(name));
    }

    public static String resolvePath(String path)
    {
        return VariableFacade.getInstance().substitute(path);
    }

    public static String getParentPath(File file)
    {
        String parent = file.getParent();
        return parent == null ? "" : parent;
    }

    /** The file's canonical path (links resolved), or its absolute path when that cannot be had. */
    public static String resolvePath(File file)
    {
        try
        {
            return file.getCanonicalPath();
        }
        catch (java.io.IOException unresolved)
        {
            return file.getAbsolutePath();
        }
    }

    /** The absolute paths of everything in this folder, and below it when recursive, parents first. */
    public String[] listAll(boolean recursive) throws java.io.FileNotFoundException
    {
        if (!isDirectory()) {
            throw new java.io.FileNotFoundException(getPath() + " is not a folder");
        }
        java.util.Vector paths = new java.util.Vector();
        listInto(this, recursive, paths);
        String[] result = new String[paths.size()];
        paths.copyInto(result);
        return result;
    }

    private static void listInto(File folder, boolean recursive, java.util.Vector paths)
    {
        String[] names = folder.list();
        for (int i = 0; names != null && i < names.length; i++)
        {
            File child = new File(folder, names[i]);
            paths.addElement(child.getAbsolutePath());
            if (recursive && child.isDirectory()) {
                listInto(child, true, paths);
            }
        }
    }
}
