/*
 * A window owned by the given frame that shows the image, when there is one, above a ProgressBar,
 * laid out in the given orientation and centred on screen. getOwnerWindow returns the frame last
 * set, not necessarily the Window's owner.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * The window shown while the installer prepares: the splash image over a progress bar.
 */
public class SplashWindow extends JWindow
{
    private ProgressBar progressBar = new ProgressBar();
    private Frame frame;

    public SplashWindow(Image image, Frame owner, ComponentOrientation orientation)
    {
        super(owner);
        frame = owner;
        getContentPane().setLayout(new BorderLayout());
        if (image != null) {
            getContentPane().add(new JLabel(new ImageIcon(image)), BorderLayout.CENTER);
        }
        getContentPane().add(progressBar, BorderLayout.SOUTH);
        applyComponentOrientation(orientation);
        pack();
        // A null reference centres the window on the screen; it comes after pack so that the final
        // size is used.
        setLocationRelativeTo(null);
    }

    public ProgressBar getProgressBar()
    {
        return progressBar;
    }

    public void setFrame(Frame frame)
    {
        this.frame = frame;
    }

    public Window getOwnerWindow()
    {
        return frame;
    }
}
