/*
 * Reads one properties entry from a zip, opening the zip afresh on each call and closing the entry
 * stream and then the zip in finally blocks, so no handle stays open even when loading fails.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads entries of a zip file.
 */
public class ZeroGZipReader
{
    private File zip;

    public ZeroGZipReader(File zip)
    {
        this.zip = zip;
    }

    /** The properties file stored in the zip under the entry's path. */
    public Properties readProperties(File entry) throws IOException
    {
        ZipFile file = new ZipFile(zip);
        try
        {
            // Zip entry names always use '/', so a Windows path such as lib\app.properties is
            // looked up as lib/app.properties.
            ZipEntry found = file.getEntry(entry.getPath().replace(File.separatorChar, '/'));
            if (found == null) {
                throw new FileNotFoundException(entry.getPath() + " in " + zip);
            }
            Properties properties = new Properties();
            InputStream in = file.getInputStream(found);
            try
            {
                properties.load(in);
            }
            finally
            {
                in.close();
            }
            return properties;
        }
        finally
        {
            file.close();
        }
    }
}
