package unnamed;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.util.zip.ZipCreator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Adds the libraries an action depends on to the custom code zip of the installer being built.
 */
public class CustomCodeZipper
{
    /** Each dependency (DependenciesPropertyData) goes into the zip under its file name; a missing one is reported. */
    public static void zipDependencies(ZipCreator zip, InstallPiece piece, Vector dependencies)
    {
        for (int i = 0; dependencies != null && i < dependencies.size(); i++)
        {
            DependenciesPropertyData dependency = (DependenciesPropertyData)dependencies.elementAt(i);
            try
            {
                InputStream in = new FileInputStream(dependency.getFile());
                zip.writeEntry(dependency.getFileName(), in);
                in.close();
            }
            catch (IOException missing)
            {
                DebugLog.logError(piece.getClass().getName() + " needs " + dependency.getFile() + ": " + missing.getMessage());
            }
        }
    }
}
