package unnamed;

import java.io.File;

/**
 * How this machine runs child installers (merge modules), and small helpers for them.
 */
public class ZeroGUtil
{
    public static final boolean isWindows = Platform.IS_WINDOWS;
    public static final String fileSeparator = File.separator;
    public static final String pathSeparator = File.pathSeparator;
    public static final String classPath = System.getProperty("java.class.path");

    /** No native launcher (and its mnlmb helper) ships with this runtime. */
    public static boolean hasUnixLauncher = false;
    public static boolean useLegacyHeapFlags = false;
    public static boolean useBourneShell = Platform.IS_UNIX;
    public static boolean suppressResourceDirWarning = false;

    /** The child runs on this VM's class path (the runtime jar or classes), as no installer jar is built here. */
    public static boolean useSystemJava = true;

    /** Merge modules run as `java ... install`; false runs them through a shell script and LAX (-Dlax.mergemodule.shell=true). */
    public static boolean javaProcess = !Boolean.getBoolean("lax.mergemodule.shell");

    public static boolean useJavaProcess()
    {
        return javaProcess;
    }

    public static char hexDigit(int value)
    {
        return "0123456789ABCDEF".charAt(value & 0xF);
    }

    /** The installer's resource folder: lax.resource.dir, else the working folder. */
    public static File getResourceDirectory()
    {
        return new File(System.getProperty("lax.resource.dir", System.getProperty("user.dir")));
    }

    /** The folder holding the installer's InstallerData/Installer.zip, else the working folder. */
    public static String getInstallerZipDirectory()
    {
        String payload = Platform.getResourcePath(ZeroGResourceLocator.PAYLOAD);
        return payload == null ? System.getProperty("user.dir") : new File(payload).getParent();
    }
}
