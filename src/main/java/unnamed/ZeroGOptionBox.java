/*
 * Places a button in the first column across two rows, with the bold name above the description in
 * the second column. That column takes all the extra width, and the description takes all the
 * extra height. Mouse clicks on either text are forwarded to the button's doClick, so the text
 * acts as part of the button.
 */
package unnamed;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

import com.zerog.ui.gui.liteweight.ZGGridBagContainer;

/**
 * One choice of a panel: its button, and beside it the choice's name in bold over its description. Clicking the
 * text presses the button.
 */
public class ZeroGOptionBox extends ZGGridBagContainer
{
    private TextLabel nameLabel;
    private TextDisplay descriptionText;

    public ZeroGOptionBox(final AbstractButton button, String name, String description)
    {
        nameLabel = new TextLabel(name);
        nameLabel.setFont(UIFonts.LABEL.deriveFont(Font.BOLD));
        descriptionText = new TextDisplay(description);
        // The button spans both rows with a 10-pixel gap to its right. The name stretches only
        // horizontally, while the description fills both ways.
        addComponent(button, 0, 0, 1, 2, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), GridBagConstraints.NORTHWEST, 0.0, 0.0);
        addComponent(nameLabel, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 0.0);
        addComponent(descriptionText, 1, 1, 1, 1, GridBagConstraints.BOTH, new Insets(2, 0, 0, 0), GridBagConstraints.NORTHWEST, 1.0, 1.0);
        MouseAdapter press = new MouseAdapter()
        {
            public void mouseClicked(MouseEvent event)
            {
                // If the button is null, a click on the text does nothing.
                if (button != null) {
                    button.doClick();
                }
            }
        };
        nameLabel.addMouseListener(press);
        descriptionText.addMouseListener(press);
    }

    /** Sets the name shown (and the component's name). */
    public void setName(String name)
    {
        super.setName(name);
        // nameLabel is null until the constructor has made it, so an earlier setName call only
        // sets the component name.
        if (nameLabel != null) {
            nameLabel.setText(name);
        }
    }

    public void setDescription(String description)
    {
        descriptionText.setText(description);
    }
}
