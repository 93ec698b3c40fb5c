package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A compiled regular expression that tells whether a whole text matches it.
 */
public class RegexMatcher
{
    private Pattern pattern;
    private Matcher lastMatch;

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

    /** Matches the whole text, keeping its groups for group(n); throws when it does not match. */
    public void match(String text) throws RegexException
    {
        Matcher matcher = pattern.matcher(text == null ? "" : text.trim());
        if (!matcher.matches()) {
            throw new RegexException("\"" + text + "\" does not match " + pattern.pattern());
        }
        lastMatch = matcher;
    }

    /** The text of group n of the last match. */
    public String group(int n)
    {
        return lastMatch.group(n);
    }
}
