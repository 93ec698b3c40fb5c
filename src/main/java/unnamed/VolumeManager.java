package unnamed;

import java.io.File;

/**
 * Finds the volume that a path, which need not exist yet, would be written to.
 */
public class VolumeManager
{
    private static final VolumeManager instance = new VolumeManager();

    public static VolumeManager getInstance()
    {
        return instance;
    }

    /** The volume of the path's nearest existing folder, or null when none of its folders exists. */
    public Volume getVolume(File path)
    {
        File existing = path.getAbsoluteFile();
        while (existing != null && !existing.exists()) {
            existing = existing.getParentFile();
        }
        return existing == null ? null : new Volume(existing);
    }
}
