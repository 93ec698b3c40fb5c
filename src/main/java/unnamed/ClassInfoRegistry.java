package unnamed;

import java.util.Hashtable;

/**
 * The visual name of each script class, registered when the class loads.
 */
public class ClassInfoRegistry
{
    private static Hashtable names = new Hashtable();

    /** Registers the class's visual name; the icon is the designer's, which this runtime does not show. */
    public static void register(Class scriptClass, String visualName, String iconPath)
    {
        names.put(scriptClass, visualName == null ? "" : visualName);
    }

    public static String getVisualName(Class scriptClass)
    {
        return (String)names.get(scriptClass);
    }
}
