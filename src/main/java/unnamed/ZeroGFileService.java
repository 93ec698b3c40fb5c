package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Opens files for the installer to write.
 */
public class ZeroGFileService
{
    private static final ZeroGFileService instance = new ZeroGFileService();

    public static ZeroGFileService getInstance()
    {
        return instance;
    }

    /** A new file at the path, its folders made first. */
    public OutputStream open(String path) throws IOException
    {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return new FileOutputStream(file);
    }
}
