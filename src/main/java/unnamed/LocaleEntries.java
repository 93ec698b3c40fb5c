package unnamed;

import java.util.Locale;

/**
 * Finds the entry of a locale.
 */
public class LocaleEntries
{
    public static LocaleEntry lookup(Locale locale)
    {
        return new LocaleEntry(locale);
    }
}
