/*
 * Looks a DIM platform up in a fixed table of the installer's platform names. The table is filled
 * once when the class loads. getPlatformNames normalizes the DIM name before the lookup; on a miss
 * it adds a localized warning to the caller's vector and returns an empty array.
 */
package unnamed;

import com.installshield.dim.IDimPlatform;
import com.zerog.ia.installer.util.IAStatement;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Maps a DIM platform onto the platform names of the installer's platform check.
 */
public class DIMPlatformMapper
{
    /**
     * Keys are lower-case letters and digits only, so they match names normalized in
     * getPlatformNames.
     */
    private static final Hashtable PLATFORMS = new Hashtable();
    static
    {
        PLATFORMS.put("windows", new String[] {"Windows NT", "Windows 2000", "Windows XP", "Windows 2003", "Windows Vista"});
        PLATFORMS.put("linux", new String[] {"Linux"});
        PLATFORMS.put("solaris", new String[] {"Solaris", "SunOS"});
        PLATFORMS.put("aix", new String[] {"AIX"});
        PLATFORMS.put("hpux", new String[] {"HP-UX"});
        PLATFORMS.put("macosx", new String[] {"Mac OS X"});
        PLATFORMS.put("freebsd", new String[] {"FreeBSD"});
        PLATFORMS.put("os400", new String[] {"OS/400"});
        // A generic unix DIM platform stands for every Unix-like name listed above.
        PLATFORMS.put("unix", new String[] {"Linux", "Solaris", "SunOS", "AIX", "HP-UX", "FreeBSD", "Mac OS X"});
    }

    /** The installer's names for the platform; none, and a warning, for a platform the installer does not know. */
    public static String[] getPlatformNames(IDimPlatform platform, Vector warnings)
    {
        // For example, "Mac OS X" becomes "macosx" and "HP-UX" becomes "hpux". A null name becomes
        // "", which matches no key.
        String name = platform.getName() == null ? "" : platform.getName().toLowerCase().replaceAll("[^a-z0-9]", "");
        String[] names = (String[])PLATFORMS.get(name);
        if (names == null)
        {
            IAStatement stmt = new IAStatement(LocalizedStrings.getString("Designer.DIMProcessor.unknownPlatform"));
            // String.valueOf keeps a null name printable as "null" in the warning.
            stmt.replace("#PLATFORM#", String.valueOf(platform.getName()));
            warnings.addElement(stmt.toString());
            return new String[0];
        }
        // The array returned is the table's own, shared by every call for that key.
        return names;
    }
}
