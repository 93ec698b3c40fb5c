package unnamed;

/**
 * A deployment or undeployment that the application server refused or that could not be started.
 */
public class DeployerException extends Exception
{
    public DeployerException(String message)
    {
        super(message);
    }
}
