package unnamed;

import java.util.Locale;

/**
 * Makes the chosen locale the default one for this run.
 */
public class LocaleSettings
{
    public static void apply(Locale locale)
    {
        Locale.setDefault(locale);
    }
}
