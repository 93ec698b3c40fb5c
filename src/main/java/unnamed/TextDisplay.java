package unnamed;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Read-only text of several lines that wraps at word ends, shown on the panel's background.
 */
public class TextDisplay extends JTextArea
{
    public TextDisplay()
    {
        this("");
    }

    public TextDisplay(String text)
    {
        super(text);
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setBorder(null);
        setFont(UIFonts.messageFont);
        Color background = UIManager.getColor("Panel.background");
        if (background != null) {
            setBackground(background);
        }
    }

    /** Text shown in at least the given number of rows and columns. */
    public TextDisplay(String text, int rows, int columns)
    {
        this(text);
        setRows(rows);
        setColumns(columns);
    }
}
