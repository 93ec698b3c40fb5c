package unnamed;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A compiled regular expression that tells whether a whole text matches it.
 */
public class RegexMatcher
{
    private Pattern pattern;

    public RegexMatcher(String expression) throws RegexSyntaxException
    {
        try
        {
            pattern = Pattern.compile(expression);
        }
        catch (PatternSyntaxException bad)
        {
            throw new RegexSyntaxException(bad.getMessage());
        }
    }

    public boolean matches(String text)
    {
        return text != null && pattern.matcher(text).matches();
    }
}
