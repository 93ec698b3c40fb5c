package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Removes files and folders left at the end of a run: the deepest paths first, skipping what cannot be removed (and, when
 * asked to, trying that once more as the program exits).
 */
public class FileCleaner
{
    public static void deletePaths(String[] paths, boolean retryOnExit) throws FileNotFoundException
    {
        if (paths == null) {
            throw new FileNotFoundException("No paths to clean up");
        }
        Vector sorted = new Vector();
        for (int i = 0; i < paths.length; i++)
        {
            if (paths[i] == null || !new File(paths[i]).isAbsolute()) {
                continue;
            }
            int at = 0;
            while (at < sorted.size() && ((String)sorted.elementAt(at)).length() >= paths[i].length()) {
                at++;
            }
            sorted.insertElementAt(paths[i], at);
        }
        for (int i = 0; i < sorted.size(); i++)
        {
            File file = new File((String)sorted.elementAt(i));
            if (!file.delete() && file.exists())
            {
                DebugLog.logInfo("Unable to remove " + file);
                if (retryOnExit) {
                    file.deleteOnExit();
                }
            }
        }
    }

    public static void deleteTree(File file)
    {
        // a link is removed, not followed
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
    }
}
