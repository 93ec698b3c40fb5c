/*
 * Stores one created folder as four values fixed at construction: its install component, path and
 * two flags, which the getters return unchanged and nothing here acts on.
 */
package unnamed;

import com.zerog.ia.installer.InstallComponent;

/**
 * A folder the install created, to be removed on uninstall when asked to.
 */
public class CreatedDirectory
{
    private InstallComponent component;
    private String path;
    private boolean shouldUninstall;
    private boolean removeContents;

    /**
     * No argument is checked, so a null component or path is stored and later returned as is.
     */
    public CreatedDirectory(InstallComponent component, String path, boolean shouldUninstall, boolean removeContents)
    {
        this.component = component;
        this.path = path;
        this.shouldUninstall = shouldUninstall;
        this.removeContents = removeContents;
    }

    public InstallComponent getComponent() { return component; }
    public String getPath() { return path; }
    public boolean getShouldUninstall() { return shouldUninstall; }
    public boolean getRemoveContents() { return removeContents; }
}
