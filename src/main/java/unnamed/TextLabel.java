package unnamed;

import javax.swing.JLabel;

/**
 * A label of the installer panels; text of several lines, or too long for one, is wrapped.
 */
public class TextLabel extends JLabel implements UIComponent
{
    private static final int WRAP_LENGTH = 70;

    public TextLabel(String text)
    {
        super();
        setText(text);
    }

    /** A label placed as a message's justification (0 left, 1 centre, 2 right; swapped right to left). */
    public TextLabel(String text, int justification)
    {
        this(text);
        setHorizontalAlignment(BidiSupport.getInstance().mapJustification(justification));
    }

    /** A label with its text placed by the Swing horizontal and vertical alignment constants. */
    public TextLabel(String text, int justification, int alignment)
    {
        this(text);
        setHorizontalAlignment(justification);
        setVerticalAlignment(alignment);
    }

    public void setText(String text)
    {
        // orientText ends every line with "\n": the last one starts no new line
        if (text != null && text.endsWith("\n")) {
            text = text.substring(0, text.length() - 1);
        }
        if (text != null && (text.indexOf('\n') >= 0 || text.length() > WRAP_LENGTH) && !text.startsWith("<html>")) {
            // each line closes the direction embedding that orientText opens it with, else the HTML view drops words
            text = "<html><body style='width:260px'>" + escape(text).replaceAll("\r?\n", "\u202C<br>") + "\u202C</body></html>";
        }
        super.setText(text);
    }

    private static String escape(String text)
    {
        return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }
}
