/*
 * Paints one image centred in a transparent panel that asks for 300 by 200 pixels, and repaints
 * when the image is replaced.
 */
package com.zerog.ia.installer.installpanels;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Shows the install progress panel's billboard, centred.
 */
public class BillboardImagePanel extends JPanel
{
    private Image image;

    public BillboardImagePanel()
    {
        setOpaque(false);
        setPreferredSize(new Dimension(300, 200));
    }

    public void setImage(Image image)
    {
        this.image = image;
        repaint();
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        if (image != null)
        {
            int width = image.getWidth(this);
            int height = image.getHeight(this);
            // Sizes are negative until the image has loaded; with this panel as observer it is
            // painted again once it has. For example, a 100 by 50 image in a 300 by 200 panel is
            // drawn at 100, 75.
            if (width > 0 && height > 0) {
                g.drawImage(image, (getWidth() - width) / 2, (getHeight() - height) / 2, this);
            }
        }
    }
}
