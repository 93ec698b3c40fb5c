package com.zerog.ia.api.pub;

import com.zerog.ia.installer.util.VariableFacade;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import unnamed.DebugLog;
import unnamed.TempDirectory;

/**
 * What custom code and service actions may ask of the running installer: services by type, variables, its
 * temporary folder and resources, and reports of their progress.
 */
public class InstallerProxy
{
    private float progressPercentage;

    /** The service of that type: the run's InstallerResources; null for a service this installer does not offer. */
    public Object getService(Class serviceClass)
    {
        // Only InstallerResources is offered, and it is null until a run sets its instance.
        if (serviceClass == InstallerResources.class) {
            return InstallerResources.getInstance();
        }
        return null;
    }

    public String substitute(String text)
    {
        return VariableFacade.getInstance().substitute(text);
    }

    public File getTempDirectory() throws IOException
    {
        // Throws IOException when the folder cannot be made.
        return TempDirectory.create();
    }

    /** A resource the installer carries on its class path, or null. */
    public URL getResource(String name)
    {
        // Relative names are made absolute, so "a/b.txt" and "/a/b.txt" find the same resource
        // rather than one under this class's package.
        return InstallerProxy.class.getResource(name.startsWith("/") ? name : "/" + name);
    }

    /** Reports how far the current action has come, in percent. */
    public void setProgressPercentage(float percent)
    {
        // Kept as given; no range is enforced.
        progressPercentage = percent;
        // Only the whole percent is logged: 42.7 logs as "42%".
        DebugLog.logStep("Progress: " + (int)progressPercentage + "%");
    }
}
