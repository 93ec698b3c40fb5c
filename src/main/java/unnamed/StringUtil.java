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

    /** The words of a command line: split at spaces, except inside double quotes, which are dropped. */
    public static String[] splitArguments(String line)
    {
        java.util.Vector words = new java.util.Vector();
        StringBuffer word = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++)
        {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                if (word == null) {
                    word = new StringBuffer();
                }
            } else if (c == ' ' && !quoted) {
                if (word != null) {
                    words.addElement(word.toString());
                }
                word = null;
            } else {
                if (word == null) {
                    word = new StringBuffer();
                }
                word.append(c);
            }
        }
        if (word != null) {
            words.addElement(word.toString());
        }
        String[] result = new String[words.size()];
        words.copyInto(result);
        return result;
    }

    /** The text cut to at most the length. */
    public static String truncate(String text, int length)
    {
        return text.length() > length ? text.substring(0, length) : text;
    }

    /** The text with every occurrence of the target replaced. */
    public static String replace(String text, String target, String replacement)
    {
        return text.replace(target, replacement);
    }

    /** The text with each occurrence of target (plain text, not a pattern) replaced. */
    public static String replaceAll(String text, String target, String replacement)
    {
        return text.replace(target, replacement);
    }

    /** The pieces of the text between occurrences of the delimiter; empty pieces are left out. */
    public static String[] split(String text, String delimiter)
    {
        java.util.Vector pieces = new java.util.Vector();
        int start = 0;
        while (text != null && start <= text.length())
        {
            int end = text.indexOf(delimiter, start);
            if (end < 0) {
                end = text.length();
            }
            if (end > start) {
                pieces.addElement(text.substring(start, end));
            }
            start = end + delimiter.length();
        }
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }

    /** The texts with the delimiter between them. */
    public static String join(Object[] parts, String delimiter)
    {
        java.util.Vector vector = new java.util.Vector();
        for (int i = 0; parts != null && i < parts.length; i++) {
            vector.addElement(parts[i]);
        }
        return join(vector, delimiter);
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
