package unnamed;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;

/**
 * A scroll pane of the installer panels; undecorated it has no border and shows the panel's background.
 */
public class ScrollPanel extends JScrollPane
{
    /** Scrolls by unitIncrement pixels a step; verticalOnly 1 never scrolls sideways. */
    public ScrollPanel(int unitIncrement, int verticalOnly)
    {
        super(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                verticalOnly == 1 ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        getVerticalScrollBar().setUnitIncrement(unitIncrement);
        getHorizontalScrollBar().setUnitIncrement(unitIncrement);
    }

    /** Without the sideways bar the view is as wide as the viewport. */
    protected JViewport createViewport()
    {
        return new JViewport()
        {
            public void setViewSize(Dimension size)
            {
                super.setViewSize(getHorizontalScrollBarPolicy() == HORIZONTAL_SCROLLBAR_NEVER ? new Dimension(getWidth(), size.height) : size);
            }
        };
    }

    public void setBackground(Color color)
    {
        super.setBackground(color);
        if (getViewport() != null) {
            getViewport().setBackground(color);
        }
    }

    public void setDecorated(boolean decorated)
    {
        setBorder(decorated ? BorderFactory.createEtchedBorder() : BorderFactory.createEmptyBorder());
        setViewportBorder(null);
    }
}
