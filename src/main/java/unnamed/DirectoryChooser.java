package unnamed;

import java.awt.Frame;

/**
 * The folder dialog of the shortcut step: a DirectoryDialog that starts from a given folder.
 */
public class DirectoryChooser extends DirectoryDialog
{
    public DirectoryChooser(Frame owner)
    {
        super(owner);
    }

    public String choose()
    {
        return showDialog();
    }
}
