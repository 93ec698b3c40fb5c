package unnamed;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The installer's strings, read from the bundle com/zerog/resources/strings.properties for the chosen locale.
 */
public class LocalizedStrings
{
    private static final String BUNDLE = "com.zerog.resources.strings";
    private static Locale locale = Locale.ENGLISH;

    public static String get(String key)
    {
        return getForLocale(key, locale);
    }

    public static String getString(String key)
    {
        return get(key);
    }

    /** The text for the key in that locale; the key itself when the bundle lacks it. */
    public static String getForLocale(String key, Locale forLocale)
    {
        try
        {
            return ResourceBundle.getBundle(BUNDLE, forLocale).getString(key);
        }
        catch (MissingResourceException missing)
        {
            return key;
        }
    }

    public static void setLocale(Locale newLocale)
    {
        locale = newLocale;
    }

    public static void setDefaultLocale(Locale newLocale)
    {
        locale = newLocale;
    }

    public static Locale getLocale()
    {
        return locale;
    }

    /** The GUI reads the same bundle; loading it early surfaces a missing bundle before the first panel. */
    public static void loadGuiResources()
    {
        ResourceBundle.getBundle(BUNDLE, locale);
    }
}
