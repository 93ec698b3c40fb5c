package unnamed;

/**
 * Something that holds an installer's product data.
 */
public interface InstallerInfoSource
{
}
