package unnamed;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.BidiUtilImpl;

/**
 * Hands out the one right-to-left text support of the run.
 */
public class BidiSupport
{
    private static BidiUtil instance;

    public static synchronized BidiUtil getInstance()
    {
        if (instance == null) {
            instance = new BidiUtilImpl();
        }
        return instance;
    }

    public static BidiUtil getBidiUtil()
    {
        return getInstance();
    }
}
