package unnamed;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Adds a library file an action needs at install time to the custom code zip of the installer being built.
 */
public class ArchiveZipper
{
    /** The file folder/name goes into the zip under its name; a missing one is reported. */
    public static void addEntry(ZipCreator zip, InstallPiece piece, String folder, String name)
    {
        File file = new File(folder, name);
        try
        {
            InputStream in = new FileInputStream(file);
            zip.writeEntry(name, in);
            in.close();
        }
        catch (IOException missing)
        {
            DebugLog.logError(piece.getClass().getName() + " needs " + file + ": " + missing.getMessage());
        }
    }
}
