package unnamed;

import java.util.Locale;
import java.util.Vector;

/**
 * The locales an installer offers, without gaps or repeats, in the order the user sees them.
 */
public class LocaleChooser
{
    private LocaleEntry[] entries;

    public LocaleChooser(Locale[] locales)
    {
        Vector found = new Vector();
        Vector seen = new Vector();
        // A null array gives no entries. Null elements and repeats (by equals) are dropped, and
        // the first occurrence keeps its place.
        for (int i = 0; locales != null && i < locales.length; i++)
        {
            if (locales[i] != null && !seen.contains(locales[i]))
            {
                seen.addElement(locales[i]);
                found.addElement(new LocaleEntry(locales[i]));
            }
        }
        entries = new LocaleEntry[found.size()];
        found.copyInto(entries);
    }

    public LocaleEntry[] getEntries()
    {
        return entries;
    }

    /** The locale of the machine when offered, else the first one offered. */
    public Locale getDefaultLocale()
    {
        for (int i = 0; i < entries.length; i++) {
            if (entries[i].getLocale().equals(Locale.getDefault())) {
                return entries[i].getLocale();
            }
        }
        // With nothing offered, English is returned.
        return entries.length > 0 ? entries[0].getLocale() : Locale.ENGLISH;
    }

    /** The entries sorted by the name they are shown by. */
    public LocaleEntry[] order(LocaleEntry[] unordered)
    {
        // Works on a copy, so the caller's array keeps its order.
        LocaleEntry[] ordered = unordered.clone();
        for (int i = 1; i < ordered.length; i++)
        {
            LocaleEntry entry = ordered[i];
            int j = i - 1;
            // The strict > makes this insertion sort stable: names equal when case is ignored keep
            // their given order.
            while (j >= 0 && ordered[j].getDisplayName().compareToIgnoreCase(entry.getDisplayName()) > 0)
            {
                ordered[j + 1] = ordered[j];
                j--;
            }
            ordered[j + 1] = entry;
        }
        return ordered;
    }
}
