/*
 * Lets the user pick the install directory for an InstallDirAction and keeps the choice in the
 * action's customizable magic folder. buildPanel creates the UI once and, on its first call,
 * cleans the magic folder's path. initDisplay, prepareBrowse and the path display methods then
 * work from selectedPath and the static defaultFolderName. On macOS and Linux, when the action
 * does not let the user name the install folder, the panel shows the parent folder and appends the
 * default folder name again when it resolves, displays or validates a path. okToContinue validates
 * with alerts, while validateSilently runs the relaxed upgrade check without showing any dialog.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.AbstractFileChooser;
import com.zerog.ia.installer.actions.InstallDirAction;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiComplexExpression;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.magicfolders.CustomizableMF;
import com.zerog.ui.gui.iStandardDialog;

import java.io.File;

import unnamed.BidiSupport;
import unnamed.DialogFactory;
import unnamed.ZeroGPathUtil;
import unnamed.FileNames;
import unnamed.Frames;
import unnamed.LocalizedStrings;
import unnamed.Platform;

public class InstallDirActionPanel
        extends AbstractFileChooserPanel {

    /**
     * Static, so every instance shares it; it is set only by updateDefaultFolder and stays empty
     * until that runs.
     */
    private static String defaultFolderName = "";
    /**
     * Assigned on the first buildPanel call; updateDefaultFolder reads it, so buildPanel must have
     * run first.
     */
    public CustomizableMF magicFolder;

    /**
     * Guards the one-time magic folder setup, separately from the built flag that covers UI
     * creation.
     */
    private boolean initialized = false;

    public InstallDirActionPanel(InstallPanelAction action) {
        super(action);
    }

    public final boolean buildPanel(CustomCodePanelProxy proxy) {
        if (!this.built)
            createUi();

        if (!initialized) {
            initialized = true;
            magicFolder = (CustomizableMF) ((AbstractFileChooser) this.panelAction).getMagicFolder();

            // Replace a path that is not clean yet by its cleaned form
            if (!magicFolder.hasCleanPath()) {
                String cleanedPath = FileNames.cleanPath(new File(magicFolder.getPath()));
                magicFolder.setPath(cleanedPath);
            }
        }

        // The superclass build runs only after the magic folder path has been cleaned.
        return super.buildPanel(proxy);
    }

    public void initDisplay() {
        // The default folder is computed first, so that setDefaultPath receives the parent folder
        // that updateDefaultFolder leaves in selectedPath.
        updateDefaultFolder();
        applyDefaultPath();
        super.initDisplay();
    }

    public void updatePath() {
        super.updatePath();
        // After the superclass update, selectedPath is re-read from the magic folder so the two
        // stay in step.
        selectedPath = ((AbstractFileChooser) this.panelAction).getMagicFolder().getPath();
    }

    public void prepareBrowse() {
        updateDefaultFolder();
        super.prepareBrowse();
    }

    public String getIconPath() {
        if (Platform.isMacOSX)
            return "com/zerog/ia/installer/images/harddrive.gif";
        else
            return "com/zerog/ia/installer/images/xDrive.gif";

    }

    /**
     * Example: a magic folder path of "/Applications/Foo" gives defaultFolderName "Foo", and a
     * selectedPath of "/Applications/Foo" becomes "/Applications". The path is
     * variable-substituted before its last name segment is taken.
     */
    public void updateDefaultFolder() {
        if (Platform.isMacOSX || Platform.isLinux) {
            if (!((InstallDirAction) this.panelAction).getCanSpecifyInstallFolderName()) {
                defaultFolderName = VariableFacade.getInstance().substitute(magicFolder.getMagicFolderPath().trim());
                defaultFolderName = new File(defaultFolderName).getName();

                // Show the parent folder; the default folder name is appended again when resolving
                if (!defaultFolderName.equals(""))
                    selectedPath = new File(selectedPath).getParent();
            }
        }
    }

    public void applyDefaultPath() {
        if (Platform.isMacOSX || Platform.isLinux) {
            if (!((InstallDirAction) this.panelAction).getCanSpecifyInstallFolderName()) {
                ((InstallDirAction) this.panelAction).setDefaultPath(selectedPath);
            }
        }
    }

    /**
     * Example: "/Applications" with defaultFolderName "Foo" becomes the normalized
     * "/Applications/Foo". When the user may name the folder, the path is returned unchanged.
     * Unlike the other methods, this check does not depend on the platform.
     */
    public String resolvePath(String path) {
        // Append the default folder name when the user cannot choose it
        if (!((InstallDirAction) this.panelAction).getCanSpecifyInstallFolderName()) {
            path = path + File.separator + defaultFolderName;
            path = Platform.normalizePath(path);
        }

        return path;
    }

    public String formatDisplayPath(String path) {
        String displayPath;

        // The resolved path is shown with the localized "inside" text in front, unless the
        // superclass form already starts with the localized "on" text.
        displayPath = super.formatDisplayPath(resolvePath(path));

        if (!displayPath.startsWith(LocalizedStrings.get("InstallDirActionPanel.macOnStr")))
            displayPath = LocalizedStrings.get("InstallDirActionPanel.macInsideStr") + " " + displayPath;

        return displayPath;
    }

    public void initButtons() {
        this.chooseButton = this.createButton("InstallDirActionPanel.chooseDirBttn");
        this.defaultButton = this.createButton("InstallDirActionPanel.defaultBttn");
    }

    /**
     * Validates the entered directory and shows an alert if it cannot be used
     */
    public boolean okToContinue() {
        return validateDirectory(false);
    }

    /**
     * When isUpgrading is true, relative and empty paths pass, and a non-empty path is only stored
     * in the magic folder, with no acceptability checks and no alerts.
     */
    private boolean validateDirectory(boolean isUpgrading) {
        boolean returnValue = true;

        CustomizableMF cmf;
        String stripped;

        cmf = (CustomizableMF) ((AbstractFileChooser) this.panelAction).getMagicFolder();
        String enteredPath = "";

        if (Platform.isMacOSX || Platform.isLinux) {
            enteredPath = selectedPath;
            if (!((InstallDirAction) this.panelAction).getCanSpecifyInstallFolderName()) {
                // Take what we got for the actual install directory and
                // append on the default folder name.
                enteredPath = enteredPath + File.separator + defaultFolderName;
                enteredPath = Platform.normalizePath(enteredPath);
            }
        } else {
            // On other platforms the typed text is used; for right-to-left layouts it is first
            // transformed as a file-path expression.
            enteredPath = super.pathField.getText();

            BidiComplexExpression fileFormat = new BidiComplexExpression("FILE_PATH");

            if (!BidiSupport.getInstance().getOrientation().isLeftToRight())
                enteredPath = fileFormat.transform(enteredPath, true);
        }

        // never null...
        if (enteredPath == null) enteredPath = "";

        stripped = enteredPath.trim();
        // The checks run in order: absolute path, then acceptable, then valid. The first one that
        // fails shows its alert and makes the method return false.
        if (!isUpgrading && !ZeroGPathUtil.isAbsolutePath(stripped)) {
            showAlert("relativePath");
            returnValue = false;
        } else {
            if (stripped.length() == 0) {
                returnValue = isUpgrading;
            } else {
                // The path is stored in the magic folder before the checks, so a rejected path
                // still ends up in the folder.
                cmf.setPath(stripped);

                // Manually check if the directory is valid.
                if (!isUpgrading && !ZeroGPathUtil.isAcceptable(cmf.getPath())) {
                    showAlert("narrative");
                    returnValue = false;
                } else if (!isUpgrading && !ZeroGPathUtil.isValidPath(cmf.getPath())) {
                    showAlert("invalidPath");
                    returnValue = false;
                }
            }
        }

        return returnValue;
    }

    private void showAlert(String key) {
        // The alert's message text is looked up from the key suffix, for example "relativePath".
        iStandardDialog alertDialog = DialogFactory.createAlert(
                Frames.findFrame(this.contentPanel),
                LocalizedStrings.get("InstallDirActionPanel.alertDialog.title"),
                LocalizedStrings.get("InstallDirActionPanel.alertDialog.label"),
                LocalizedStrings.get("InstallDirActionPanel.alertDialog." + key)
        );
        String okayButtonString = LocalizedStrings.get("FolderSelectDialog.okStr");
        // The OK label is replaced only when the localized string exists and is not empty.
        if (okayButtonString != null && !"".equals(okayButtonString)) {
            alertDialog.setDefaultButtonLabel(okayButtonString);
        }
        alertDialog.setVisible(true);
    }

    public boolean validateSilently() {
        return validateDirectory(true);
    }
}
