package unnamed;

import com.zerog.ia.installer.util.IACommandLineParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The options the installer was started with: -i gui|swing|awt|console|silent, -f response file, -l locale, -Dname=value,
 * and -u for an uninstaller run. UI modes: 1 AWT, 2 Swing, 3 console, 4 silent.
 */
public class LaunchOptions
{
    private static int uiMode = 2;
    private static boolean uninstall;
    private static String propertiesFile;
    private static String localeArgument;
    private static Properties properties = new Properties();

    public static void parse(String[] args)
    {
        IACommandLineParser parser = new IACommandLineParser(args, "ifl");
        uiMode = 2;
        String mode = parser.getValue("i");
        if (mode != null) {
            uiMode = UiModes.parse(mode);
        }
        propertiesFile = parser.getValue("f");
        if (mode == null && propertiesFile != null) {
            uiMode = uiModeOf(propertiesFile, uiMode);
        }
        localeArgument = parser.getValue("l");
        uninstall = parser.hasOption("u");
        properties = parser.getProperties();
        System.getProperties().putAll(properties);
    }

    /** The mode the response file names in INSTALLER_UI (as a merge module's parent writes it), else the given one. */
    private static int uiModeOf(String responseFile, int otherwise)
    {
        Properties response = new Properties();
        try
        {
            InputStream in = new FileInputStream(responseFile);
            try
            {
                response.load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException unreadable)
        {
            return otherwise;
        }
        int named = UiModes.parse(response.getProperty("INSTALLER_UI", ""));
        return named == 0 ? otherwise : named;
    }

    public static int getUiMode() { return uiMode; }
    public static void setUiMode(int mode) { uiMode = mode; }
    public static boolean isGui() { return uiMode == 1 || uiMode == 2; }
    public static boolean isUninstall() { return uninstall; }
    public static String getPropertiesFile() { return propertiesFile; }
    public static String getLocaleArgument() { return localeArgument; }
    public static Properties getProperties() { return properties; }
}
