package unnamed;

import java.io.File;

/**
 * The Java VM the installer runs on.
 */
public class ZeroGJavaVM
{
    /** The java program of this VM. */
    public static String getExecutablePath()
    {
        String name = Platform.IS_WINDOWS ? "java.exe" : "java";
        return new File(new File(System.getProperty("java.home"), "bin"), name).getPath();
    }
}
