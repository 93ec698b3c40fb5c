package unnamed;

/**
 * The uninstall record could not be read.
 */
public class RegistryLoadException extends Exception
{
    /**
     * InstallRegistry's messages name the record and, for a bad line, its line number.
     */
    public RegistryLoadException(String message)
    {
        super(message);
    }
}
