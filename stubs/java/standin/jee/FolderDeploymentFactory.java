package standin.jee;

import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.factories.DeploymentFactory;

/**
 * STAND-IN for the JSR-88 deployment factory of an Apache Geronimo server (none can be had here). It hands out a
 * FolderDeploymentManager, which deploys by copying archives into a folder: the system property jee.standin.deploy.dir,
 * by default jee-standin-deploy under java.io.tmpdir. Name it in a deployer jar's manifest as
 * J2EE-DeploymentFactory-Implementation-Class: standin.jee.FolderDeploymentFactory
 */
public class FolderDeploymentFactory implements DeploymentFactory
{
    public static final String URI_PREFIX = "deployer:geronimo:";

    public boolean handlesURI(String uri)
    {
        return uri != null && uri.startsWith(URI_PREFIX);
    }

    /** Any user is let in: the folder has no sign-on. */
    public DeploymentManager getDeploymentManager(String uri, String username, String password)
    {
        return new FolderDeploymentManager();
    }

    public DeploymentManager getDisconnectedDeploymentManager(String uri)
    {
        return new FolderDeploymentManager();
    }

    public String getDisplayName()
    {
        return "Folder deployer (Geronimo stand-in)";
    }

    public String getProductVersion()
    {
        return "1.0";
    }
}
