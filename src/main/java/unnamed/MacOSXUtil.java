package unnamed;

import java.io.File;

/**
 * Mac OS X helpers for the relauncher.
 */
public class MacOSXUtil
{
    /** The authenticator application the relauncher copies beside the installer when it must run as administrator. */
    public static String getAuthenticatorAppPath()
    {
        return new File(System.getProperty("user.dir"), "auth.app").getPath();
    }

    /** Whether the installer must ask for an administrator's password first: on Mac OS X when -DOSX_AUTH=true. */
    public static boolean requiresAuthentication()
    {
        return Platform.isMacOSX && Boolean.getBoolean("OSX_AUTH");
    }

    /** The text as one word for /bin/sh: in single quotes, its own single quotes escaped. */
    public static String escapeForShell(String text)
    {
        if (text == null) {
            return "''";
        }
        StringBuffer quoted = new StringBuffer("'");
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            quoted.append(c == '\'' ? "'\\''" : String.valueOf(c));
        }
        return quoted.append('\'').toString();
    }
}
