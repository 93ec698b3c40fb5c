package unnamed;

import com.zerog.ia.installer.InstallComponent;

/**
 * A resource an action places outside the file tree (a native package entry...), recorded for the uninstall service of its type.
 */
public interface TrackedResource
{
    InstallComponent getResourceComponent();

    String getResourceName();

    String getResourceType();

    String getResourcePath();

    /** The data the uninstall service receives; when null, the path. */
    String getResourceArguments();
}
