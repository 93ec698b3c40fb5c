/*
 * Shows text like TextDisplay and then paints a two-pixel bevel over its own edges.
 */
package com.zerog.ia.installer.installpanels;

import java.awt.Graphics;

import unnamed.TextDisplay;
import unnamed.ThemeColors;

public class SunkenTextDisplay extends TextDisplay {
    // draws a sunken bevel border around the panel
    public void paint(Graphics g) {
        super.paint(g);
        int x2 = this.getSize().width - 1;
        int y2 = this.getSize().height - 1;
        // The top and left edges get the darker colors, the bottom and right edges the base and
        // brighter colors; x2 and y2 are the last pixel column and row.
        g.setColor(ThemeColors.getPanelBackground().darker());
        g.drawLine(0, 0, x2, 0);
        g.drawLine(0, 0, 0, y2);
        g.setColor(ThemeColors.getPanelBackground().darker().darker());
        g.drawLine(1, 1, x2 - 2, 1);
        g.drawLine(1, 1, 1, y2 - 2);
        g.setColor(ThemeColors.getPanelBackground());
        g.drawLine(1, y2 - 1, x2 - 1, y2 - 1);
        g.drawLine(x2 - 1, 1, x2 - 1, y2 - 1);
        g.setColor(ThemeColors.getPanelBackground().brighter());
        g.drawLine(0, y2, x2, y2);
        g.drawLine(x2, 0, x2, y2);
    }
}
