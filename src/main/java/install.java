import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Main;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The installer's start under the name launchers and the self-extracting jar use: java -cp <installer> install [options].
 */
public class install
{
    public static void main(String[] args) throws Throwable
    {
        Main.main(relaunchedArguments(args));
    }

    /**
     * In a run a relauncher started (sea_loc beside it): ia_debug there turns the debug trace on, a relative -f names a file
     * beside the installer sea_loc names, and without -f the relauncher.properties the user's properties were merged into is
     * the response file.
     */
    static String[] relaunchedArguments(String[] args) throws IOException
    {
        File seaLoc = Installer.findSeaLoc();
        if (!seaLoc.isFile()) {
            return args;
        }
        if (new File(seaLoc.getParentFile(), "ia_debug").isFile()) {
            System.setProperty("lax.debug.all", "true");
        }
        File launchFolder = new File(new String(Files.readAllBytes(seaLoc.toPath())).trim()).getAbsoluteFile().getParentFile();
        for (int i = 0; i + 1 < args.length; i++)
        {
            if ("-f".equals(args[i]))
            {
                if (!new File(args[i + 1]).isAbsolute()) {
                    args[i + 1] = new File(launchFolder, args[i + 1]).getPath();
                }
                return args;
            }
        }
        File relauncherProperties = new File(seaLoc.getParentFile(), "relauncher.properties");
        if (!relauncherProperties.isFile()) {
            return args;
        }
        String[] withResponse = new String[args.length + 2];
        System.arraycopy(args, 0, withResponse, 0, args.length);
        withResponse[args.length] = "-f";
        withResponse[args.length + 1] = relauncherProperties.getPath();
        return withResponse;
    }
}
