package unnamed;

import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.context.ZipFileActionResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.zip.ZipFile;

/**
 * Hands out the files of the installer's payload: the entries of InstallerData/Installer.zip on the class path.
 */
public class ZeroGResourceLocator
{
    public static final String PAYLOAD = "InstallerData/Installer.zip";
    private static ZeroGResourceLocator instance;
    private ZipFile payload;

    public static synchronized ZeroGResourceLocator getInstance()
    {
        if (instance == null) {
            instance = new ZeroGResourceLocator();
        }
        return instance;
    }

    /** The payload entry of that name, or null when the installer has none. */
    public synchronized FileActionResource getResource(String name) throws IOException
    {
        ZipFile zip = getPayload();
        if (zip == null || zip.getEntry(name) == null) {
            return null;
        }
        return new ZipFileActionResource(zip, name);
    }

    private ZipFile getPayload() throws IOException
    {
        if (payload == null)
        {
            URL url = ClassLoader.getSystemResource(PAYLOAD);
            if (url == null) {
                return null;
            }
            File file;
            if (url.getProtocol().equals("file"))
            {
                try
                {
                    file = new File(url.toURI());
                }
                catch (URISyntaxException badUrl)
                {
                    throw new IOException(badUrl.getMessage());
                }
            }
            else
            {
                file = new File(TempDirectory.getInstance(), "Installer.zip");
                StreamUtil.copy(url.openStream(), new FileOutputStream(file));
            }
            payload = new ZipFile(file);
        }
        return payload;
    }
}
