package unnamed;

import java.util.zip.ZipEntry;

/**
 * The modification time stored in a zip entry's extended time field, or -1 when it has none.
 */
public class ZipEntryTimes
{
    public static long getModifiedTime(ZipEntry entry)
    {
        return entry.getLastModifiedTime() == null ? -1 : entry.getLastModifiedTime().toMillis();
    }
}
