package unnamed;

import com.zerog.ia.installer.uninstall.UninstallService;

/**
 * One recorded thing to uninstall: its data, whether it waits until after exit, and the service that removes it then.
 */
public class UninstallEntry
{
    /** Holds the service of a deferred entry. */
    public static class ServiceHolder
    {
        public UninstallService service;

        public ServiceHolder(UninstallService service)
        {
            this.service = service;
        }
    }

    private String data;
    private boolean deferred;
    private ServiceHolder serviceHolder;

    public UninstallEntry(String data, boolean deferred, UninstallService service)
    {
        this.data = data;
        this.deferred = deferred;
        this.serviceHolder = new ServiceHolder(service);
    }

    public String getData()
    {
        return data;
    }

    public boolean isDeferred()
    {
        return deferred;
    }

    public ServiceHolder getServiceHolder()
    {
        return serviceHolder;
    }

    public String toString()
    {
        return data;
    }
}
