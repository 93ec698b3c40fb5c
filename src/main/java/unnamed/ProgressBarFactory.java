package unnamed;

/**
 * Makes progress bars for panels shown outside a running installer (the designer's preview).
 */
public class ProgressBarFactory
{
    /** A bar in the style given: 1 shows the percentage on the bar. */
    public static UIProgressBar createProgressBar(int style)
    {
        UIProgressBar bar = new UIProgressBar();
        bar.setStringPainted(style == 1);
        return bar;
    }
}
