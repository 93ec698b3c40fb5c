package unnamed;

/**
 * A plug-in jar that cannot be used: its descriptor is missing, unreadable or incomplete.
 */
public class PlugInException extends Exception
{
    /**
     * Only a message is kept; no cause is chained.
     */
    public PlugInException(String message)
    {
        super(message);
    }
}
