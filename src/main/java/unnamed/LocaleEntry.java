package unnamed;

import java.util.Locale;

/**
 * A locale offered to the user, with the name it is shown by.
 */
public class LocaleEntry
{
    private Locale locale;

    public LocaleEntry(Locale locale)
    {
        this.locale = locale;
    }

    public Locale getLocale()
    {
        return locale;
    }

    /** The locale's name in its own language. */
    public String getDisplayName()
    {
        return locale.getDisplayName(locale);
    }
}
