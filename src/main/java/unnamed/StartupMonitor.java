package unnamed;

/**
 * Reports the installer's start-up on standard error when the start-up monitor is on.
 */
public class StartupMonitor
{
    public static final StartupMonitor instance = new StartupMonitor();

    public void show(MonitorSettings settings)
    {
        System.err.println("Start-up monitor: " + Runtime.getRuntime().totalMemory() / 1024 + " KB in use");
    }
}
