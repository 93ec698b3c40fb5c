package unnamed;

import java.util.Vector;

/**
 * The installed product as the install record knows it: its folder and the features installed there.
 */
public class RegistryProduct implements RootNode
{
    private String installDir;
    private Vector features = new Vector();

    public RegistryProduct(String installDir)
    {
        this.installDir = installDir;
    }

    public String getInstallDir()
    {
        return installDir;
    }

    public Vector getFeatures()
    {
        return features;
    }
}
