package unnamed;

/**
 * A regular expression that cannot be used: it does not compile, or the text does not match it.
 */
public class RegexException extends Exception
{
    /**
     * Used both for a pattern that does not compile and for text that does not match.
     */
    public RegexException(String message)
    {
        super(message);
    }
}
