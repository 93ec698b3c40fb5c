package unnamed;

import com.zerog.ia.installer.InstallComponent;

/**
 * A file an action made at install time (not copied from the payload), to be removed on uninstall when asked to.
 */
public class UninstallFileItem
{
    private InstallComponent component;
    private String path;
    private boolean shouldUninstall;

    public UninstallFileItem(InstallComponent component, String path, boolean shouldUninstall)
    {
        this.component = component;
        this.path = path;
        this.shouldUninstall = shouldUninstall;
    }

    public InstallComponent getComponent() { return component; }
    public String getPath() { return path; }
    public boolean getShouldUninstall() { return shouldUninstall; }
}
