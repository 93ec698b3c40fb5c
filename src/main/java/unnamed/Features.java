package unnamed;

/**
 * The edition's licensed features. No licence is installed with this runtime, so no feature is licensed.
 */
public class Features
{
    public static final int LOCALE_CHECK = 1;
    public static final int LOCALE_CHECK_ON_PIECES = 2;
    public static final int FILE_MODIFICATION_CHECK = 3;
    public static final int SUBINSTALLER = 4;
    public static final int SHOW_BILLBOARDS = 8;
    public static final int JEE_SUPPORT = 5;
    public static final int RUN_SQL_SCRIPT = 6;
    public static final int I5OS_SUPPORT = 7;

    public static boolean isEnabled(int feature)
    {
        return false;
    }
}
