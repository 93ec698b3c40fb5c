package unnamed;

/**
 * Whether the machine may be restarted at the end of an install or uninstall.
 */
public class RestartManager
{
    private static RestartManager instance;
    private boolean neverRestarts;

    public static synchronized RestartManager getInstance()
    {
        if (instance == null) {
            instance = new RestartManager();
        }
        return instance;
    }

    public boolean getNeverRestarts()
    {
        return neverRestarts;
    }

    public void setNeverRestarts(boolean neverRestarts)
    {
        this.neverRestarts = neverRestarts;
    }
}
