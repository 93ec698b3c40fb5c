package unnamed;

/**
 * A regular expression that cannot be compiled.
 */
public class RegexSyntaxException extends RegexException
{
    public RegexSyntaxException(String message)
    {
        super(message);
    }
}
