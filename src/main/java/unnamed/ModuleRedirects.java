package unnamed;

import java.util.Hashtable;

/**
 * The designer's table of references a linked merge module project redirects to pieces of its own.
 */
public class ModuleRedirects
{
    private static Hashtable redirects = new Hashtable();

    public static Hashtable getRedirectHash()
    {
        return redirects;
    }
}
