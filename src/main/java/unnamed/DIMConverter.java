package unnamed;

import com.installshield.dim.IDimLanguage;
import com.zerog.ia.installer.PatternAtom;
import com.zerog.ia.installer.util.IAStatement;

import java.util.Locale;

/**
 * Converts DIM values into the installer's: file permissions and languages.
 */
public class DIMConverter
{
    /** Octal permissions (755) from the DIM's symbolic (rwxr-xr-x) or octal form; other text is kept as it is. */
    public static String toUnixPermissions(String permissions)
    {
        String text = permissions.trim();
        // Other text, including octal text such as "755", comes back trimmed but otherwise
        // unchanged.
        if (text.length() != 9 || !text.matches("[r-][w-][xsStT-][r-][w-][xsStT-][r-][w-][xtT-]")) {
            return text;
        }
        StringBuffer octal = new StringBuffer();
        for (int group = 0; group < 3; group++)
        {
            int digit = 0;
            for (int bit = 0; bit < 3; bit++)
            {
                char c = text.charAt(group * 3 + bit);
                // s and t mean set plus execute, S and T mean set without execute; only the rwx
                // bits survive. So "rwxr-sr-x" gives 755 and "rw-r-Sr--" gives 644.
                if (c != '-' && c != 'S' && c != 'T') {
                    // Positions 0, 1 and 2 of a group add 4, 2 and 1.
                    digit += 4 >> bit;
                }
            }
            octal.append(digit);
        }
        return octal.toString();
    }

    /** The locale of a DIM language code: en, en_US or en-US. */
    public static Locale toLocale(IDimLanguage language) throws ConversionException
    {
        String code = language.getCode() == null ? "" : language.getCode().trim();
        // A null code is treated as empty and rejected.
        if (!code.matches("[A-Za-z]{2,3}([_-][A-Za-z]{2})?"))
        {
            IAStatement stmt = new IAStatement(LocalizedStrings.getString("Designer.DIMProcessor.badLanguage"));
            stmt.replace("#LANGUAGE#", code);
            throw new ConversionException(stmt.toString());
        }
        String[] parts = code.split("[_-]");
        // "en-US" gives language "en" and country "US"; "EN" gives language "en" alone.
        return parts.length == 1 ? new Locale(parts[0].toLowerCase()) : new Locale(parts[0].toLowerCase(), parts[1].toUpperCase());
    }

    /** The pattern atom of a DIM filter expression: a file name pattern where * is any text and ? any one character. */
    public static PatternAtom toPatternAtom(String filter)
    {
        StringBuffer regex = new StringBuffer();
        for (int i = 0; i < filter.length(); i++)
        {
            char c = filter.charAt(i);
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                // Every other character is quoted so dots and brackets match literally: "*.txt"
                // gives ".*\Q.\Etxt".
                regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
            }
        }
        PatternAtom atom = new PatternAtom();
        atom.setSearchDescription("Regular Expression");
        atom.setMatchString(regex.toString());
        atom.setTypeOption("Files");
        return atom;
    }
}
