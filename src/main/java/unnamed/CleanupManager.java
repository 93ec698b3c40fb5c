package unnamed;

/**
 * Removes what the installer left behind for its own use when a run ends early.
 */
public class CleanupManager
{
    private static CleanupManager instance;

    public static synchronized CleanupManager getInstance()
    {
        if (instance == null) {
            instance = new CleanupManager();
        }
        return instance;
    }

    /** Deletes the installer's temporary folder. */
    public void cleanup()
    {
        TempDirectory.cleanUp();
    }
}
