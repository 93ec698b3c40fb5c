package unnamed;

import java.util.Locale;

/**
 * The names of the UI modes, by number: 1 AWT, 2 Swing, 3 console, 4 silent.
 */
public class UiModes
{
    public static final String[] names = {"", "AWT", "SWING", "CONSOLE", "SILENT"};

    /** The mode named on the command line; 0 (no mode) for an unknown name. */
    public static int parse(String name)
    {
        String mode = name.toLowerCase(Locale.ENGLISH);
        if (mode.equals("gui") || mode.equals("swing")) {
            return 2;
        }
        if (mode.equals("awt")) {
            return 1;
        }
        if (mode.equals("console")) {
            return 3;
        }
        return mode.equals("silent") ? 4 : 0;
    }
}
