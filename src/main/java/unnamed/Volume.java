package unnamed;

import java.io.File;

/**
 * A file system as the disk-space check sees it: the nearest existing folder of a path and its usable space.
 */
public class Volume
{
    private File root;

    public Volume(File root)
    {
        this.root = root;
    }

    public String getName()
    {
        return root.getPath();
    }

    public long getFreeSpace()
    {
        return root.getUsableSpace();
    }
}
