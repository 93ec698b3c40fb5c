/*
 * Writes prefixed trace lines to standard error. The flag is read once when the class loads, so
 * setting the lax.debug.all property later has no effect. Every level except errors goes through
 * print and is dropped while the flag is off.
 */
package unnamed;

/**
 * The installer's trace on standard error: errors always, the rest when run with -Dlax.debug.all=true.
 */
public class DebugLog
{
    private static final boolean enabled = Boolean.getBoolean("lax.debug.all");

    public static boolean isEnabled()
    {
        return enabled;
    }

    private static void print(String kind, String message)
    {
        if (enabled) {
            System.err.println(kind + message);
        }
    }

    public static void logStep(String message) { print("STEP: ", message); }
    public static void logInfo(String message) { print("INFO: ", message); }
    public static void logOutput(String message) { print("OUTPUT: ", message); }
    public static void logTiming(String message) { print("TIMING: ", message); }
    public static void logDebug(String message) { print("DEBUG: ", message); }
    public static void log(String message) { print("", message); }

    /**
     * Skips the flag check so that errors show even without debugging.
     */
    public static void logError(String message)
    {
        System.err.println("ERROR: " + message);
    }
}
