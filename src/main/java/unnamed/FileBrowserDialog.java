package unnamed;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

/**
 * The system's dialog for choosing a file (mode 0 to open, 1 to save).
 */
public class FileBrowserDialog extends FileDialog
{
    public FileBrowserDialog(Frame owner, String title, int mode)
    {
        super(owner, title, mode);
    }

    /** The chosen file's full path, or null when none was chosen. */
    public String getSelectedPath()
    {
        if (getFile() == null) {
            return null;
        }
        return getDirectory() == null ? getFile() : new File(getDirectory(), getFile()).getPath();
    }
}
