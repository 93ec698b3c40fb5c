package unnamed;

/**
 * How the start-up monitor reports.
 */
public class MonitorSettings
{
    public static final MonitorSettings defaults = new MonitorSettings();
}
