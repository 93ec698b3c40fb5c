package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * The scroll pane of the AWT installer: scroll bars as needed (policy 1 keeps the vertical one always shown).
 */
public class LiteScrollPanel extends ScrollContainer
{
    public LiteScrollPanel(int policy)
    {
        super(policy == 1 ? JScrollPane.VERTICAL_SCROLLBAR_ALWAYS : JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    public void setContent(Component content)
    {
        setViewportView(content);
    }
}
