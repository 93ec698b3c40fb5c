package unnamed;

/**
 * One recorded thing a component installed (InstallTree's name for a RegistryEntry).
 */
public interface FileEntry
{
    String getType();

    String getInstallationPath();
}
