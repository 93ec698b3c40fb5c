package com.zerog.ia.installer.resources;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.uninstall.UninstallService;

import unnamed.InstallRegistry;

/**
 * An action that installs a resource (a database script, an archive on a server, a native package entry...). Once installed,
 * a resource that can be undone is recorded for the uninstaller: its type, its class and its arguments, which the
 * uninstaller hands back to uninstall(String).
 */
public abstract class ResourceAction extends FileAction
{
    public abstract IAStatus installResource();

    public abstract String getResourceArguments();

    public abstract String getResourceName();

    public abstract String getResourcePath();

    public abstract String getResourceType();

    public IAStatus installSelf() throws Exception
    {
        IAStatus status = installResource();
        int level = status == null ? 99 : status.getSuccessLevel();
        if (this instanceof UninstallService && level != 96 && level != 97) {
            InstallRegistry.getInstance().registerService(getResourceType(), getClass().getName(), getInstallComponent(), getResourceArguments());
        }
        return status;
    }
}
