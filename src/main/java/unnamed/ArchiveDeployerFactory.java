package unnamed;

import java.io.File;

/**
 * Makes the archive deployer for an application server type: where the type's deployer jar and libraries lie in its folder.
 */
public class ArchiveDeployerFactory
{
    public static ArchiveDeployer create(String serverType)
    {
        if ("Geronimo".equalsIgnoreCase(serverType)) {
            return new ArchiveDeployer("Geronimo", "bin" + File.separator + "deployer.jar", new String[] {"lib"});
        }
        // another JSR-88 server: its deployer jar at the top of its folder, its libraries in lib
        return new ArchiveDeployer(serverType, "deployer.jar", new String[] {"lib"});
    }
}
