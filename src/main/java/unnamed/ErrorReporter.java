package unnamed;

/**
 * Reports an error that the installer notes and carries on from.
 */
public class ErrorReporter
{
    public static void report(String message)
    {
        DebugLog.logError(message);
    }
}
