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

    /** The elements' texts with the delimiter between them. */
    public static String join(java.util.Vector parts, String delimiter)
    {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) {
                result.append(delimiter);
            }
            result.append(parts.elementAt(i));
        }
        return result.toString();
    }
}
