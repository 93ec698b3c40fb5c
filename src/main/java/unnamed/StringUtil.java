package unnamed;

/**
 * Text helpers for the install log.
 */
public class StringUtil
{
    /** The text padded with spaces on the right to the width. */
    public static String pad(String text, int width)
    {
        StringBuffer result = new StringBuffer(text);
        while (result.length() < width) {
            result.append(' ');
        }
        return result.toString();
    }
}
