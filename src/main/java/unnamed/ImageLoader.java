package unnamed;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Loads an image from the installer's class path, or from a file; null when there is none.
 */
public class ImageLoader
{
    public static Image loadImage(String path)
    {
        if (path == null) {
            return null;
        }
        URL url = ClassLoader.getSystemResource(path);
        if (url != null) {
            return Toolkit.getDefaultToolkit().getImage(url);
        }
        return new java.io.File(path).isFile() ? Toolkit.getDefaultToolkit().getImage(path) : null;
    }

    /** Loads the image and waits until it is ready to be drawn on the component. */
    public static Image loadImage(String path, java.awt.Component component)
    {
        Image image = loadImage(path);
        if (image != null)
        {
            java.awt.MediaTracker tracker = new java.awt.MediaTracker(component);
            tracker.addImage(image, 0);
            try
            {
                tracker.waitForID(0, 5000L);
            }
            catch (InterruptedException interrupted)
            {
                Thread.currentThread().interrupt();
            }
            if (tracker.isErrorID(0)) {
                return null;
            }
        }
        return image;
    }
}
