package unnamed;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * A dialog in which the user chooses a folder, starting from a given one.
 */
public class DirectoryChooser
{
    private Frame owner;
    private JFileChooser chooser = new JFileChooser();

    public DirectoryChooser(Frame owner)
    {
        this.owner = owner;
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle(LocalizedStrings.get("FolderSelectDialog.title"));
    }

    public void setDirectory(String path)
    {
        chooser.setCurrentDirectory(new File(path));
    }

    /** Shows the dialog until the user closes it; the folder chosen, or null when cancelled. */
    public String choose()
    {
        if (chooser.showDialog(owner, LocalizedStrings.get("FolderSelectDialog.okStr")) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile().getAbsolutePath();
    }
}
