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
}
