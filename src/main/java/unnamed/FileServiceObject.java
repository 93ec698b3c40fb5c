package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file or folder reached through a file service, by its canonical path.
 */
public abstract class FileServiceObject
{
    private String path;

    public FileServiceObject(String canonicalPath)
    {
        path = canonicalPath;
    }

    /** The canonical path. */
    public String getCanonicalPath()
    {
        return path;
    }

    /** Whether the file lives on this machine's own file system; a folder of a file service says no. */
    public boolean isLocal()
    {
        return false;
    }

    /** Copies the input to the output, closing both when asked. */
    public void copyStream(InputStream in, OutputStream out, boolean close) throws IOException
    {
        byte[] buffer = new byte[8192];
        try
        {
            // The loop ends on -1 at end of input; by the InputStream contract a read into a
            // non-empty buffer never returns 0.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        }
        finally
        {
            // With close false both streams stay open for the caller, even when the copy fails.
            if (close)
            {
                in.close();
                out.close();
            }
        }
    }
}
