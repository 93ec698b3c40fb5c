package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scrolling view of one component: the component added is the one shown.
 */
public class ScrollContainer extends JScrollPane
{
    public ScrollContainer(int verticalPolicy, int horizontalPolicy)
    {
        super(verticalPolicy, horizontalPolicy);
    }

    public Component add(Component content)
    {
        setViewportView(content);
        return content;
    }
}
