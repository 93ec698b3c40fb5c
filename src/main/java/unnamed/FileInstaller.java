package unnamed;

import com.zerog.ia.installer.InstallComponent;

import java.io.File;
import java.io.IOException;

/**
 * Creates the folders an install places, recording them for the uninstaller.
 */
public class FileInstaller
{
    /** Creates the folder and the missing folders above it; each new one is recorded when it is to be uninstalled. */
    public static void createDirectory(File directory, InstallComponent component, boolean shouldUninstall, boolean isShared,
            boolean isSystem, boolean createParents, boolean removeContents, long size) throws IOException
    {
        if (directory.isDirectory()) {
            return;
        }
        File parent = directory.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists())
        {
            if (!createParents) {
                throw new IOException("No folder " + parent);
            }
            createDirectory(parent, component, shouldUninstall, isShared, isSystem, true, removeContents, size);
        }
        if (!directory.mkdir() && !directory.isDirectory()) {
            throw new IOException("Cannot create the folder " + directory);
        }
        InstallRegistry.registerFile(directory, component, true, isShared, isSystem, shouldUninstall, false, 0L);
    }
}
