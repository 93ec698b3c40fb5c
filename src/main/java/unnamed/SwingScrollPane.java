package unnamed;

/**
 * The scroll pane of the Swing installer, with the given JScrollPane scroll bar policies.
 */
public class SwingScrollPane extends ScrollContainer
{
    public SwingScrollPane(int verticalPolicy, int horizontalPolicy)
    {
        super(verticalPolicy, horizontalPolicy);
    }
}
