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

    /** A file in a folder already resolved: the name is taken as it is. */
    public ExtendedFile(File folder, String name)
    {
        super(folder, name);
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
        return ZeroGFileUtil.getCanonicalPath(file);
    }

    /** The absolute paths of everything below this folder, parents first. */
    public String[] listAll(boolean recursive) throws java.io.FileNotFoundException
    {
        if (!isDirectory()) {
            throw new java.io.FileNotFoundException(getPath() + " is not a folder");
        }
        return new DirectoryScanner(getPath()).listFiles(false);
    }
}
