package unnamed;

/**
 * One entry of the install record, seen in the product tree: its type and, for files and folders, the path.
 */
public class RegistryEntry implements FileEntry
{
    private String type;
    private String data;

    public RegistryEntry(String type, String data)
    {
        this.type = type;
        this.data = data;
    }

    public String getType()
    {
        return type;
    }

    /** The installed path of a file or folder; other entries hold a service's arguments, not a path. */
    public String getInstallationPath()
    {
        return ActionProxy.FILE.equals(type) || ActionProxy.DIRECTORY.equals(type) ? data : null;
    }
}
