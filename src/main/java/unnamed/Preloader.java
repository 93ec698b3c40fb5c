package unnamed;

/**
 * Loads the Swing classes ahead of the first panel, so that the GUI starts faster.
 */
public class Preloader
{
    public static void preload()
    {
        try
        {
            Class.forName("javax.swing.JFrame");
            Class.forName("javax.swing.JButton");
            Class.forName("javax.swing.JTextField");
        }
        catch (Throwable unavailable)
        {
            DebugLog.logInfo("Preloading skipped: " + unavailable);
        }
    }
}
