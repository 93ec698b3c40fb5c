package unnamed;

import java.io.InputStream;

/**
 * Reads entries of the installer archive, whether it runs from a jar or from a folder on the class path.
 */
public class ArchiveAccess
{
    private static final ArchiveAccess instance = new ArchiveAccess();

    public static ArchiveAccess getInstance()
    {
        return instance;
    }

    public InputStream openEntry(String name) throws EntryNotFoundException
    {
        InputStream in = ClassLoader.getSystemResourceAsStream(name);
        if (in == null) {
            throw new EntryNotFoundException(name);
        }
        return in;
    }

    public static class EntryNotFoundException extends Exception
    {
        public EntryNotFoundException(String name)
        {
            super("Not in the installer archive: " + name);
        }
    }
}
