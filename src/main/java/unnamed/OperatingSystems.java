package unnamed;

/**
 * The Unix systems that have their own native commands, named as the platform rules name them.
 */
public class OperatingSystems
{
    public static final String AIX = "AIX";
    public static final String HP_UX = "HP-UX";
    public static final String SOLARIS = "Solaris";
    public static final String LINUX = "Linux";
    public static final String MAC_OS_X = "Mac OS X";

    private static final String[] ALL = {AIX, HP_UX, SOLARIS, LINUX, MAC_OS_X};

    /** The system this runs on, or null when it is none of them. */
    public static String current()
    {
        for (int i = 0; i < ALL.length; i++) {
            if (Platform.isCurrentPlatform(ALL[i])) {
                return ALL[i];
            }
        }
        return null;
    }
}
