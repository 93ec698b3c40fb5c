package unnamed;

/**
 * Hears the installer's request to shut down.
 */
public interface InstallShutdownListener
{
    /**
     * The event carries the exit code and whether deletion was requested.
     */
    void shutdownRequested(ShutdownEvent event);
}
