package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies streams.
 */
public class StreamUtil
{
    /** Copies all of the input to the output, then closes both. */
    public static void copy(InputStream in, OutputStream out) throws IOException
    {
        copy(in, out, true);
    }

    /** Copies all of the input to the output; closes both when close is true. */
    public static void copy(InputStream in, OutputStream out, boolean close) throws IOException
    {
        try
        {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        finally
        {
            if (close) {
                in.close();
                out.close();
            }
        }
    }
}
