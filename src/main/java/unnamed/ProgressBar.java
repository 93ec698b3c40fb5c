package unnamed;

import javax.swing.JProgressBar;

/**
 * The progress bar of the splash screen and the progress panels.
 */
public class ProgressBar extends JProgressBar
{
    public ProgressBar()
    {
        super(0, 100);
    }
}
