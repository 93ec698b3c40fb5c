package unnamed;

/**
 * A DIM that the import cannot turn into install pieces, with the reason to show the user.
 */
public class DIMProcessorException extends Exception
{
    public DIMProcessorException(String message)
    {
        super(message);
    }
}
