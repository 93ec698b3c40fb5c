/*
 * Serves entries of the installer payload zip found on the system class path through one lazily
 * created shared instance. Both public lookups go through getPayload, which opens the zip on first
 * use and keeps it open for all later calls; being synchronized, they cannot open it twice at
 * once.
 */
package unnamed;

import com.zerog.ia.installer.context.FileActionResource;
import com.zerog.ia.installer.context.ZipFileActionResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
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
        // A missing payload and a missing entry both give null, so callers cannot tell them apart.
        if (zip == null || zip.getEntry(name) == null) {
            return null;
        }
        return new ZipFileActionResource(zip, name);
    }

    /** The names of the payload entries below the folder (a prefix ending in '/', or "" for all), or null without a payload. */
    public synchronized Vector getResourceNames(String folder) throws IOException
    {
        ZipFile zip = getPayload();
        if (zip == null) {
            return null;
        }
        Vector names = new Vector();
        Enumeration entries = zip.entries();
        while (entries.hasMoreElements())
        {
            String name = ((ZipEntry)entries.nextElement()).getName();
            // The length test drops the folder entry itself: with folder "lib/", "lib/a.jar" and
            // the nested "lib/sub/b.jar" are kept but "lib/" is not; with "" every entry is kept.
            if (name.startsWith(folder) && name.length() > folder.length()) {
                names.addElement(name);
            }
        }
        return names;
    }

    private ZipFile getPayload() throws IOException
    {
        if (payload == null)
        {
            URL url = ClassLoader.getSystemResource(PAYLOAD);
            // Nothing is cached here, so each later call looks the resource up again.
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
                // A non-file URL, such as one inside a jar, cannot be opened as a ZipFile, so its
                // stream is first copied to Installer.zip in the temporary folder; payload is then
                // cached, so this copy is made only once.
                StreamUtil.copy(url.openStream(), new FileOutputStream(file));
            }
            payload = new ZipFile(file);
        }
        return payload;
    }
}
