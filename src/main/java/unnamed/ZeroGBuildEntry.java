package unnamed;

import java.io.File;

/**
 * A file to put into the installer archive being built: its name in the archive, the zip method and the file on disk.
 */
public class ZeroGBuildEntry
{
    private String entryName;
    private int method;
    private long size;
    private File source;

    /** A size of -1 means the size is read from the file; the method is ZipEntry.STORED (0) or DEFLATED (8). */
    public ZeroGBuildEntry(String entryName, int method, long size, String sourcePath)
    {
        this.entryName = entryName;
        this.method = method;
        this.size = size;
        this.source = new File(sourcePath);
    }

    public String getEntryName()
    {
        return entryName;
    }

    public int getMethod()
    {
        return method;
    }

    public long getSize()
    {
        return size == -1L ? source.length() : size;
    }

    public File getSource()
    {
        return source;
    }
}
