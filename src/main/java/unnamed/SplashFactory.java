/*
 * Builds splash windows: a plain one whose progress bar is shown or hidden, or a LocaleSplash that
 * offers the given locales.
 */
package unnamed;

import java.awt.ComponentOrientation;
import java.awt.Frame;
import java.awt.Image;
import java.util.Locale;

/**
 * Makes the splash windows.
 */
public class SplashFactory
{
    public static SplashWindow createSplash(Image image, boolean showProgress, boolean isWindows, Frame frame, ComponentOrientation orientation)
    {
        SplashWindow splash = new SplashWindow(image, frame, orientation);
        // The window was already packed with the bar, so hiding it leaves the window's size
        // unchanged.
        splash.getProgressBar().setVisible(showProgress);
        return splash;
    }

    public static SplashWindow createLocaleSplash(Image image, Locale[] locales, Frame frame)
    {
        return new LocaleSplash(image, locales, frame);
    }
}
