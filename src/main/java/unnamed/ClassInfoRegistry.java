package unnamed;

import java.util.Hashtable;

/**
 * The visual name and icon of each script class, registered when the class loads.
 */
public class ClassInfoRegistry
{
    private static Hashtable names = new Hashtable();
    private static Hashtable icons = new Hashtable();

    public static void register(Class scriptClass, String visualName, String iconPath)
    {
        names.put(scriptClass, visualName == null ? "" : visualName);
        if (iconPath != null) {
            icons.put(scriptClass, iconPath);
        }
    }

    public static String getVisualName(Class scriptClass)
    {
        return (String)names.get(scriptClass);
    }
}
