package unnamed;

import com.zerog.ia.installer.context.FileActionResource;

import java.io.File;
import java.io.IOException;

/**
 * File helpers of the resource actions: the runtime's base folder and the size of a payload entry or file.
 */
public class FileUtils
{
    /** The folder the installer runs from (lax.resource.dir, else the working folder). */
    public static File getBaseDirectory()
    {
        return ZeroGUtil.getResourceDirectory();
    }

    /** The size of the payload entry of that name, else of the file at that path; 0 when neither exists. */
    public static long getPathSize(String path)
    {
        try
        {
            FileActionResource resource = ZeroGResourceLocator.getInstance().getResource(path);
            if (resource != null) {
                return resource.getSize();
            }
        }
        catch (IOException unreadable)
        {
            DebugLog.logError("Unable to read the payload: " + unreadable.getMessage());
        }
        return new File(path).length();
    }
}
