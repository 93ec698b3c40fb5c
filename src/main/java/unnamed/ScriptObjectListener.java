package unnamed;

/**
 * Told of events on a script object (for instance "MsiBuildEnabled").
 */
public interface ScriptObjectListener
{
    /**
     * The event is a name string, such as "MsiBuildEnabled".
     */
    public void eventOccurred(String event);
}
