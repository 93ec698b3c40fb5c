package unnamed;

import java.util.Vector;

/**
 * Keeps the singletons made during a run.
 */
public class SingletonRegistry
{
    private static Vector singletons = new Vector();

    public static void register(Object singleton)
    {
        singletons.addElement(singleton);
    }
}
