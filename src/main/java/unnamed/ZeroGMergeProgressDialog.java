package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;

/**
 * The window that shows, in GUI mode, how far a merge module installing in a child process has come.
 */
public class ZeroGMergeProgressDialog extends Dialog implements MergeModuleProgressListener
{
    /** The status the installer sets while the module installs. */
    public static final int INSTALLING = 7;

    private Label progressText;
    private Label statusText = new Label("");

    public ZeroGMergeProgressDialog(Frame owner, String title, String text)
    {
        super(owner, title, false);
        progressText = new Label(text);
        setLayout(new BorderLayout(8, 8));
        add(progressText, BorderLayout.NORTH);
        add(statusText, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setProgressText(String text)
    {
        progressText.setText(text);
    }

    public void setStatus(int status)
    {
        if (status == INSTALLING) {
            statusText.setText(LocalizedStrings.get("Indeterminate.mergemodule.installing"));
        }
    }

    public void setPercentDone(int percent)
    {
        statusText.setText(percent + "%");
    }

    /** The installer itself closes the window once the module has installed. */
    public void disconnected()
    {
    }
}
