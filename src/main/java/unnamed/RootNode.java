package unnamed;

/**
 * The product at the top of the install tree (InstallTree's name for a RegistryProduct).
 */
public interface RootNode
{
}
