/*
 * Wraps the iStandardDialog constructor, passing a frame or null, a title, a message and a detail
 * text. The shortest form fills the detail with an empty string, and only the alert also sets a
 * level.
 */
package unnamed;

import com.zerog.ui.gui.iStandardDialog;

import java.awt.Frame;

/**
 * Makes the installer's message dialogs.
 */
public class DialogFactory
{
    public static iStandardDialog createDialog(String title, String message)
    {
        return new iStandardDialog(null, title, message, "");
    }

    public static iStandardDialog createDetailedDialog(String title, String message, String detail)
    {
        return new iStandardDialog(null, title, message, detail);
    }

    public static iStandardDialog createStandardDialog(Frame owner, String title, String message, String detail)
    {
        return new iStandardDialog(owner, title, message, detail);
    }

    /** A warning over the frame, with one button. */
    public static iStandardDialog createAlert(Frame owner, String title, String label, String message)
    {
        // The label goes in the message place and the message goes in the detail place of the
        // constructor.
        iStandardDialog dialog = new iStandardDialog(owner, title, label, message);
        dialog.setAlertLevel(2);
        return dialog;
    }
}
