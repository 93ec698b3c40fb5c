package unnamed;

/**
 * Starts what the installer needs before it reads its options: the temporary folder.
 */
public class Bootstrap
{
    private static final Bootstrap instance = new Bootstrap();

    public static Bootstrap getInstance()
    {
        return instance;
    }

    public void start()
    {
        TempDirectory.getInstance();
    }
}
