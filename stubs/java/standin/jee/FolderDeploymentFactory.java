package standin.jee;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import javax.enterprise.deploy.spi.DeploymentManager;
import javax.enterprise.deploy.spi.factories.DeploymentFactory;

/**
 * STAND-IN for the JSR-88 deployment factory of an Apache Geronimo server (none can be had here). It hands out a
 * FolderDeploymentManager, which deploys by copying archives into the deploy folder under the server path: the server is
 * the folder holding bin/deployer.jar on the class path the client sets for the call (the thread's context class loader);
 * else the system property jee.standin.deploy.dir. Name it in a deployer jar's manifest as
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
        return new FolderDeploymentManager(findDeployFolder());
    }

    public DeploymentManager getDisconnectedDeploymentManager(String uri)
    {
        return new FolderDeploymentManager(findDeployFolder());
    }

    private static File findDeployFolder()
    {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL[] jars = loader instanceof URLClassLoader ? ((URLClassLoader)loader).getURLs() : new URL[0];
        for (int i = 0; i < jars.length; i++)
        {
            File jar = new File(jars[i].getPath());
            if (jar.getName().equals("deployer.jar") && jar.getParentFile().getName().equals("bin")) {
                return new File(jar.getParentFile().getParentFile(), "deploy");
            }
        }
        String folder = System.getProperty("jee.standin.deploy.dir");
        return folder != null ? new File(folder) : new File(System.getProperty("java.io.tmpdir"), "jee-standin-deploy");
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
