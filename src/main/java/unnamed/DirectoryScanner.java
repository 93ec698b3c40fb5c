package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Lists the paths below a folder.
 */
public class DirectoryScanner
{
    private File root;

    public DirectoryScanner(String path)
    {
        root = new File(path);
    }

    /** The absolute paths below the folder, and the folder itself when asked to. */
    public String[] listFiles(boolean includeRoot)
    {
        Vector paths = new Vector();
        add(root, paths);
        if (!includeRoot) {
            paths.removeElement(root.getAbsolutePath());
        }
        String[] list = new String[paths.size()];
        paths.copyInto(list);
        return list;
    }

    private void add(File file, Vector paths)
    {
        paths.addElement(file.getAbsolutePath());
        // a link is listed, not followed: what it points to is not below the folder
        File[] children = file != root && Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            add(children[i], paths);
        }
    }
}
