package unnamed;

import java.util.Vector;

/**
 * The problems met while building an installer; the build goes on and they are listed at its end.
 */
public class ZeroGBuildErrors
{
    private static ZeroGBuildErrors instance;
    private Vector errors = new Vector();

    public static synchronized ZeroGBuildErrors getInstance()
    {
        if (instance == null) {
            instance = new ZeroGBuildErrors();
        }
        return instance;
    }

    /** A file the build could not add: who wanted it, its name and folder, and why. */
    public void reportFileError(String source, String fileName, String folder, String reason)
    {
        String error = source + ": unable to add " + fileName + " from " + folder + ": " + reason;
        errors.addElement(error);
        System.err.println(error);
    }

    /** A piece that cannot be built as it stands: its name, the file and folder concerned (or null), and why. */
    public void addError(String source, String fileName, String folder, String reason)
    {
        String error = source + ": " + reason;
        errors.addElement(error);
        System.err.println(error);
    }

    public Vector getErrors()
    {
        return errors;
    }
}
