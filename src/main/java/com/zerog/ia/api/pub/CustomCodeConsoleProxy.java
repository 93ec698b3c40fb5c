package com.zerog.ia.api.pub;

import java.util.Hashtable;

import unnamed.LocalizedStrings;
import unnamed.ZeroGConsoleUtilsImpl;

/**
 * Hands the console steps their services by type: ConsoleUtils, and the InstallerResources of the run.
 */
public class CustomCodeConsoleProxy
{
    private Hashtable services = new Hashtable();

    /** The service of that type, or null for a service the console does not offer. */
    public synchronized Object getService(Class serviceClass)
    {
        // Not cached: each run sets its own instance. The result is null until one is set.
        if (serviceClass == InstallerResources.class) {
            // Made for each run by InstallerResourceSetup
            return InstallerResources.getInstance();
        }
        Object service = services.get(serviceClass);
        // Only ConsoleUtils is made on demand; any other type gives null. The synchronized method
        // keeps two threads from making two instances.
        if (service == null && serviceClass == ConsoleUtils.class)
        {
            service = new ZeroGConsoleUtilsImpl();
            services.put(serviceClass, service);
        }
        return service;
    }

    public String getValue(String key)
    {
        // Strings come from the installer's localized strings, not from a service.
        return LocalizedStrings.get(key);
    }
}
