package unnamed;

/**
 * A feature in the install tree (InstallTree's name for a RegistryFeature).
 */
public interface TreeNode
{
    String getName();

    String getComment();
}
