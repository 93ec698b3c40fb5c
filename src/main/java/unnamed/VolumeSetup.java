package unnamed;

/**
 * Readies the volume list where a platform must list its volumes first; Java reads the usable space directly, so there is
 * nothing to list (Platform.volumeSetupRequired is false).
 */
public class VolumeSetup
{
    /**
     * Has no effect, so calling it any number of times changes nothing.
     */
    public static void prepare()
    {
    }
}
