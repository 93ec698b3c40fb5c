package unnamed;

/**
 * A piece that reads the class of its deployment factory from the manifest of the server's deployer jar.
 */
public interface ManifestReadable
{
    public void readManifestFactoryClass() throws Exception;
}
