package unnamed;

/**
 * A database script that cannot be run: a missing setting, an unknown server type or an unreadable script.
 */
public class DBScriptException extends Exception
{
    public DBScriptException(String message)
    {
        super(message);
    }
}
