package unnamed;

import java.awt.Image;

/**
 * Loads the images of the installer panels at the size they are shown.
 */
public class ZeroGImages
{
    /** The image at the path (class path or file), scaled to width x height; null when there is none. */
    public static Image loadScaledImage(String path, int width, int height)
    {
        Image image = ImageLoader.loadImage(path);
        return image == null ? null : image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
    }
}
