package unnamed;

/**
 * A DIM value (a path, a language, permissions) that has no counterpart in the installer.
 */
public class ConversionException extends Exception
{
    public ConversionException(String message)
    {
        super(message);
    }
}
