/*
 * Specializes the file chooser group so that browsing picks a directory instead of a file.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.GUIGroupData;

import java.awt.Frame;

import unnamed.DirectoryDialog;
import unnamed.PathTextField;

public class DirectoryChooserGroup extends FileChooserGroup {
    public DirectoryChooserGroup(Frame owner, GetUserInputPanel panel, GUIGroupData data) {
        super(owner, panel, data);
    }

    /**
     * A null, empty or blank choice leaves the field unchanged, and the owner frame is brought to
     * the front in every case.
     */
    public void browseFile(Frame owner, PathTextField fileNameField) {
        String chosenDir = new DirectoryDialog(owner).showDialog();
        if (chosenDir != null && !chosenDir.trim().equals("")) {
            fileNameField.setText(chosenDir);
        }

        owner.toFront();
    }
}
