/*
 * Wraps one ICU4J ArabicShaping, fixed by the options given at construction. ICU's failures become
 * ZeroGArabicShapingException carrying only ICU's message, so callers deal with one checked
 * exception.
 */
package unnamed;

import com.ibm.icu.text.ArabicShaping;
import com.ibm.icu.text.ArabicShapingException;

/**
 * Shapes Arabic letters into their presentation forms and back, through ICU4J's ArabicShaping (options as ICU's).
 */
public class ZeroGArabicShaper
{
    private ArabicShaping shaping;

    public ZeroGArabicShaper(int options) throws ZeroGArabicShapingException
    {
        try
        {
            shaping = new ArabicShaping(options);
        }
        catch (IllegalArgumentException badOptions)
        {
            // ICU rejects an invalid set of options with IllegalArgumentException. Turning it into
            // the checked exception makes bad options fail at construction.
            throw new ZeroGArabicShapingException(badOptions.getMessage());
        }
    }

    public String shape(String text) throws ZeroGArabicShapingException
    {
        try
        {
            return shaping.shape(text);
        }
        catch (ArabicShapingException failure)
        {
            throw new ZeroGArabicShapingException(failure.getMessage());
        }
    }

    /** Shapes the characters in place. */
    public void shape(char[] text, int start, int length) throws ZeroGArabicShapingException
    {
        try
        {
            // Only the characters from start to start+length are rewritten in the caller's array.
            // The ICU exception itself is dropped; only its message is kept.
            shaping.shape(text, start, length);
        }
        catch (ArabicShapingException failure)
        {
            throw new ZeroGArabicShapingException(failure.getMessage());
        }
    }
}
