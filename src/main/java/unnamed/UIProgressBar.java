package unnamed;

/**
 * The progress bar of the installer frame's navigation bar, from 0 to 100, showing its percentage.
 */
public class UIProgressBar extends ProgressBar
{
    public UIProgressBar()
    {
        super();
        setStringPainted(true);
    }
}
