package unnamed;

/**
 * Switches read at start: -Dia.startup.monitor=true shows the start-up monitor.
 */
public class StartupFlags
{
    public static boolean monitorEnabled = Boolean.getBoolean("ia.startup.monitor");
}
