package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

/**
 * Removes files and folders left at the end of a run: the deepest paths first, skipping what cannot be removed.
 */
public class FileCleaner
{
    public static void deletePaths(String[] paths, boolean deleteFolders) throws FileNotFoundException
    {
        if (paths == null) {
            throw new FileNotFoundException("No paths to clean up");
        }
        Vector sorted = new Vector();
        for (int i = 0; i < paths.length; i++)
        {
            String path = paths[i];
            if (!new File(path).isAbsolute()) {
                continue;
            }
            int at = 0;
            while (at < sorted.size() && ((String)sorted.elementAt(at)).length() >= path.length()) {
                at++;
            }
            sorted.insertElementAt(path, at);
        }
        for (int i = 0; i < sorted.size(); i++)
        {
            File file = new File((String)sorted.elementAt(i));
            if (file.isDirectory() && !deleteFolders) {
                continue;
            }
            if (!file.delete() && file.exists()) {
                System.err.println("Unable to remove " + file);
            }
        }
    }

    public static void deleteTree(File file)
    {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
    }
}
