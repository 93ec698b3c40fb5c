package unnamed;

import com.zerog.ia.api.pub.InstallerResources;
import com.zerog.ia.installer.Installer;

/**
 * Makes the InstallerResources service of this run, which custom code and consoles reach through the service provider.
 */
public class InstallerResourceSetup
{
    public static void createInstance(Installer installer)
    {
        InstallerResources.setInstance(new InstallerResources(installer));
    }
}
