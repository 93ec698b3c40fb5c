package unnamed;

/**
 * The installer script is not the one the installer was built with.
 */
public class ScriptModifiedException extends Exception
{
    public ScriptModifiedException(String message)
    {
        super(message);
    }
}
