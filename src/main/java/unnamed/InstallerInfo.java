package unnamed;

/**
 * A read view of an installer's product data.
 */
public interface InstallerInfo
{
    String getProductName();
}
