package unnamed;

/**
 * The drop-down list of Windows program groups: headings ("Current User Groups") that cannot be chosen, each followed
 * by its groups; choosing a heading goes back to the last group chosen.
 */
public class GroupComboBox extends ChoiceBox
{
    private int lastValidIndex = -1;
    private java.util.Vector headers = new java.util.Vector();

    public GroupComboBox()
    {
        addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent event)
            {
                int index = getSelectedIndex();
                if (index >= 0 && headers.contains(new Integer(index)) && lastValidIndex >= 0) {
                    setSelectedIndex(lastValidIndex);
                } else if (index >= 0 && !headers.contains(new Integer(index))) {
                    lastValidIndex = index;
                }
            }
        });
    }

    public void addHeader(String header)
    {
        headers.addElement(new Integer(getItemCount()));
        addItem(header);
    }

    public void setLastValidIndex(int index)
    {
        lastValidIndex = index;
    }

    public Object getItem(int index)
    {
        return getItemAt(index);
    }
}
