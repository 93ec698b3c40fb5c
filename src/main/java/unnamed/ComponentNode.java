package unnamed;

/**
 * A component in the install tree (InstallTree's name for a RegistryComponent).
 */
public interface ComponentNode
{
    String getName();

    String getVersion();

    boolean isExcluded();

    FileEntry getPrimaryFile();
}
