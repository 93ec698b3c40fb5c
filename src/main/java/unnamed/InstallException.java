package unnamed;

/**
 * An install or uninstall step failed in a way the installer reports and stops for.
 */
public class InstallException extends Exception
{
    public InstallException(String message)
    {
        super(message);
    }
}
