package unnamed;

import javax.swing.JComboBox;

/**
 * A drop-down list of texts, chosen by text or by place.
 */
public class ChoiceBox extends JComboBox
{
    public ChoiceBox()
    {
        setFont(UIFonts.LABEL);
    }

    /** The text chosen, or null when none is. */
    public String getSelectedText()
    {
        Object item = getSelectedItem();
        return item == null ? null : item.toString();
    }

    /** Chooses the text, adding it to the list when it is not there yet. */
    public void setSelectedText(String text)
    {
        for (int i = 0; i < getItemCount(); i++)
        {
            if (String.valueOf(getItemAt(i)).equals(text))
            {
                setSelectedIndex(i);
                return;
            }
        }
        addItem(text);
        setSelectedIndex(getItemCount() - 1);
    }
}
