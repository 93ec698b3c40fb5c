/*
 * Shows a Swing folder chooser owned by a frame and returns the absolute path of the folder
 * picked. The constructor fixes directories-only mode and the title, and setDirectory picks the
 * starting folder. showDialog then runs the modal chooser on the event dispatch thread, blocking a
 * caller on any other thread until the chooser closes.
 */
package unnamed;

import com.zerog.ia.installer.util.MnemonicString;

import java.awt.Frame;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * A dialog in which the user chooses a folder.
 */
public class DirectoryDialog
{
    private final Frame owner;
    private final JFileChooser chooser = new JFileChooser();

    public DirectoryDialog(Frame owner)
    {
        this.owner = owner;
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle(LocalizedStrings.get("ChooseFolder.stepTitle"));
    }

    public void setDirectory(String path)
    {
        chooser.setCurrentDirectory(new java.io.File(path));
    }

    /** Shows the dialog until the user closes it; the folder chosen, or null when cancelled. Any thread may call it. */
    public String showDialog()
    {
        // A one-element array lets the anonymous Runnable write its result back to this method; it
        // starts at CANCEL_OPTION.
        final int[] answer = new int[] {JFileChooser.CANCEL_OPTION};
        Runnable show = new Runnable()
        {
            public void run()
            {
                answer[0] = chooser.showDialog(owner, new MnemonicString(LocalizedStrings.get("ChooseFile.chooseStr")).toString());
            }
        };
        // On the event thread the chooser runs directly, because invokeAndWait throws when called
        // from that thread.
        if (SwingUtilities.isEventDispatchThread())
        {
            show.run();
        }
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(show);
            }
            catch (Exception failure)
            {
                DebugLog.logError("The folder dialog failed: " + failure);
                return null;
            }
        }
        // Approval alone is not enough: a null selected file also gives null.
        if (answer[0] != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
            return null;
        }
        return chooser.getSelectedFile().getAbsolutePath();
    }
}
