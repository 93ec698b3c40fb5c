package unnamed;

import java.util.Locale;

/**
 * What code running inside the uninstaller may ask of it.
 */
public interface UninstallerApi
{
    Locale getLocale();

    String getUninstallerJarDirectory();

    UninstallDescriptorList getUninstallDescriptorList();

    boolean isUnremovable(String path);

    void addUnremovablePath(String path);
}
