package unnamed;

import java.util.Vector;

/**
 * A component of the installed product: its name and version and the record entries made for it.
 */
public class RegistryComponent implements ComponentNode
{
    private String name;
    private String version;
    private Vector entries;

    public RegistryComponent(String name, String version, Vector entries)
    {
        this.name = name;
        this.version = version;
        this.entries = entries;
    }

    public String getName()
    {
        return name;
    }

    public String getVersion()
    {
        return version;
    }

    /** A component with nothing recorded was not installed. */
    public boolean isExcluded()
    {
        return entries.isEmpty();
    }

    /** The component's key file; the components of this runtime name none, all their files are entries. */
    public RegistryEntry getEntry()
    {
        return null;
    }

    public FileEntry getPrimaryFile()
    {
        return getEntry();
    }

    public Vector getEntries()
    {
        return entries;
    }
}
