package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Facts about the machine the installer runs on, and the paths of its own resources.
 */
public class Platform
{
    public static final String OS_NAME = System.getProperty("os.name");
    private static final String OS = OS_NAME.toLowerCase(Locale.ENGLISH);
    public static final boolean IS_WINDOWS = OS.startsWith("windows");
    public static final boolean isMacOSX = OS.startsWith("mac");
    /** Classic Mac OS, before Mac OS X. */
    public static final boolean isMacOS = OS.equals("mac os");
    public static final boolean IS_UNIX = !IS_WINDOWS;
    public static final boolean supportsUnixPermissions = IS_UNIX;
    public static final boolean RUNS_PRE_UNINSTALL = true;
    public static final String JAVA_VERSION = System.getProperty("java.version");
    public static final String javaVersion = JAVA_VERSION;
    public static final String fileSeparator = File.separator;
    public static boolean quietConsole = false;
    public static final boolean volumeSetupRequired = false;
    public static final boolean isLinux = OS.startsWith("linux");
    /** The installer can restart the machine itself only on Windows. */
    public static final boolean restartSupported = IS_WINDOWS;
    /** Panel look: flat group borders and a group title set off from its border on Mac OS X; a feature tree as wide as the panel. */
    public static final boolean flatBorders = isMacOSX, offsetGroupTitle = isMacOSX, wideTreeLayout = true;
    public static boolean cleanupOnCancel = true;

    /** The look the panels follow: 1 Windows, 2 Mac OS X, 3 other Unix. */
    public static int getPlatformType()
    {
        return IS_WINDOWS ? 1 : isMacOSX ? 2 : 3;
    }

    /** The path with this machine's separators, without doubled ones or a trailing one. */
    public static String normalizePath(String path)
    {
        String normalized = path.replace(IS_WINDOWS ? '/' : '\\', File.separatorChar);
        String doubled = File.separator + File.separator;
        while (normalized.indexOf(doubled) > 0) {
            normalized = normalized.replace(doubled, File.separator);
        }
        if (normalized.length() > 1 && normalized.endsWith(File.separator)) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized;
    }

    /** True when the name (as the platform rules list it) is this machine's platform. */
    public static boolean isCurrentPlatform(String name)
    {
        if (name.equals("Linux")) {
            return OS.startsWith("linux");
        }
        if (name.equals("Mac OS X")) {
            return isMacOSX;
        }
        if (name.equals("Solaris") || name.equals("SunOS")) {
            return OS.startsWith("sunos") || OS.startsWith("solaris");
        }
        if (name.startsWith("Windows")) {
            return OS_NAME.equalsIgnoreCase(name) || (name.equals("Windows 2003") && OS.equals("windows server 2003"));
        }
        return OS_NAME.equalsIgnoreCase(name);
    }

    /** This runtime ships no native library for any platform. */
    public static boolean isNativeDisabled()
    {
        return true;
    }

    public static boolean hasDefaultGroup()
    {
        return false;
    }

    public static String getDefaultGroup()
    {
        return null;
    }

    public static boolean isAppBundle()
    {
        return false;
    }

    public static boolean isAppBundleLayout()
    {
        return isAppBundle();
    }

    public static boolean isNestedAppBundle()
    {
        return false;
    }

    /** "en", "en_US" or "en_US_variant" as a Locale. */
    public static Locale parseLocale(String name)
    {
        StringTokenizer parts = new StringTokenizer(name, "_");
        String language = parts.hasMoreTokens() ? parts.nextToken() : "";
        String country = parts.hasMoreTokens() ? parts.nextToken() : "";
        String variant = parts.hasMoreTokens() ? parts.nextToken() : "";
        return new Locale(language, country, variant);
    }

    public static Locale toLocale(String name)
    {
        return parseLocale(name);
    }

    /** The file path of a class-path resource, or null when it is not in a folder or a jar on this machine. */
    public static String getResourcePath(String resource)
    {
        URL url = ClassLoader.getSystemResource(resource);
        if (url == null) {
            return null;
        }
        String path = url.getPath();
        if (url.getProtocol().equals("jar")) {
            path = path.substring(path.indexOf(':') + 1, path.indexOf("!/"));
        }
        return new File(java.net.URI.create("file:" + path.replace(" ", "%20")).getPath()).getPath();
    }

    public static String findResource(String resource)
    {
        return getResourcePath(resource);
    }

    /** A resource of the installer: from the class path, or, when asked to, from beside the installer. */
    public static InputStream openResource(String name, boolean besideInstaller) throws IOException
    {
        InputStream in = ClassLoader.getSystemResourceAsStream(name);
        if (in == null && besideInstaller) {
            in = new FileInputStream(new File(System.getProperty("user.dir"), name));
        }
        if (in == null) {
            throw new FileNotFoundException(name);
        }
        return in;
    }

    /** A file kept beside uninstaller.jar, or on the class path. */
    public static InputStream openUninstallerResource(String name) throws IOException
    {
        InputStream in = ClassLoader.getSystemResourceAsStream(name);
        if (in != null) {
            return in;
        }
        String jar = getResourcePath("com/zerog/ia/installer/Uninstaller.class");
        if (jar == null) {
            throw new FileNotFoundException(name);
        }
        return new FileInputStream(new File(new File(jar).getParentFile(), name));
    }

    public static String joinPath(String folder, String name)
    {
        if (folder == null || folder.equals("")) {
            return name;
        }
        return folder.endsWith("/") || folder.endsWith(File.separator) ? folder + name : folder + "/" + name;
    }

    public static long elapsedSince(Calendar start)
    {
        return System.currentTimeMillis() - start.getTime().getTime();
    }

    public static void preloadNow()
    {
        Preloader.preload();
    }

    public static void printEnvironment(PrintStream out, String[] args)
    {
        out.println("Operating System: " + OS_NAME + " " + System.getProperty("os.version") + " " + System.getProperty("os.arch"));
        out.println("Java: " + JAVA_VERSION + " " + System.getProperty("java.vendor"));
        StringBuffer line = new StringBuffer("Arguments:");
        for (int i = 0; i < args.length; i++) {
            line.append(' ').append(args[i]);
        }
        out.println(line.toString());
        out.println();
    }
}
