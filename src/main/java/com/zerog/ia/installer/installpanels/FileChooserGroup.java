/*
 * Builds an input group for choosing a file path. It has an optional label with a mnemonic, a path
 * field preset to the component's default value, and a row holding a restore-default button and a
 * choose button. Only the first component of the group data is used. The path field is registered
 * with the owning input panel under the component's variable name. The choose button runs
 * browseFile on its own thread and disables navigation, the frame and both buttons while it runs.
 * browseFile then picks between the installer's browse dialog and a Swing JFileChooser.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;
import com.zerog.ia.installer.util.MnemonicString;

import java.awt.ComponentOrientation;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;
import java.io.File;

import javax.swing.JFileChooser;

import unnamed.ActionButton;
import unnamed.BidiSupport;
import unnamed.DialogUtil;
import unnamed.TextLabel;
import unnamed.FileBrowserDialog;
import unnamed.UIFonts;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;
import unnamed.InstallerSettings;
import unnamed.LocalizedStrings;
import unnamed.PathTextField;
import unnamed.Platform;
import unnamed.ThemeColors;
import unnamed.ComponentFactory;

public class FileChooserGroup extends GUIGroupContainer {
    /**
     * Stays null when the component's label is blank; refreshLabel checks for that.
     */
    private TextLabel pathLabel;

    public FileChooserGroup(Frame frame, GetUserInputPanel getUserInputPanel, GUIGroupData gUIGroupData) {
        super(frame, getUserInputPanel, gUIGroupData);
    }

    /**
     * i is the grid row given by GUIGroupContainer: 0 without a caption, 1 after one. i2 is the
     * next free column, so a label at column 0 moves the path field to column 1.
     */
    public void layoutGroup(Frame frame, GUIGroupData gUIGroupData, int i) {
        int i2 = 0;
        ZGGridBagContainer createPanel = ComponentFactory.createPanel();
        createPanel.setBackground(ComponentFactory.panelBackground == null ? ThemeColors.getPanelBackground() : ComponentFactory.panelBackground);
        GUIComponentData gUIComponentData = (GUIComponentData) gUIGroupData.getComponents().elementAt(0);
        MnemonicString mnemonicString = null;
        if (isNonBlank(gUIComponentData.getLabel())) {
            mnemonicString = new MnemonicString(gUIComponentData.getLabel());
            this.pathLabel = ComponentFactory.createLabel(BidiSupport.getInstance().orientText(mnemonicString.toString()));
            // Only when the locale is bidi, a mnemonic is marked and the text holds bidi
            // characters is the label recorded through addItem. Such entries go into the list that
            // getItems returns.
            if (BidiSupport.getInstance().isBidiLocale() && mnemonicString.isMnemonicSpecified() && BidiSupport.getInstance().isBiDiString(mnemonicString.toString())) {
                addItem(this.pathLabel);
            }
            this.pathLabel.setFont(UIFonts.messageFont);
            int i3 = 0;
            if (Platform.getPlatformType() == 2) {
                i3 = 2;
            }
            Insets insets = new Insets(0, i3, 0, 0);
            createPanel.addComponent(this.pathLabel, i2, 0, 1, 1, 0, insets, 17, 0.0d, 0.0d);
            i2++;
        }
        PathTextField createPathField = ComponentFactory.createPathField(gUIComponentData.getDefaultValue(gUIGroupData), true);
        // mnemonicString is non-null exactly when the label branch ran, so pathLabel is set here.
        if (mnemonicString != null) {
            this.pathLabel.setLabelFor(createPathField);
            this.pathLabel.setDisplayedMnemonic(mnemonicString.getMnemonicChar());
        }
        // The restore button is made first because the choose button's listener must disable and
        // re-enable it.
        ActionButton createRestoreButton = createRestoreButton(gUIGroupData, gUIComponentData, createPathField);
        ActionButton createChooseButton = createChooseButton(frame, gUIGroupData, gUIComponentData, createPathField, createRestoreButton);
        ZGGridBagContainer createPanel2 = ComponentFactory.createPanel();
        createPanel2.setBackground(ThemeColors.getPanelBackground());
        Insets insets2 = new Insets(0, 0, 0, 0);
        createPanel2.addComponent(createRestoreButton, 0, 0, 1, 1, 0, insets2, 17, 0.0d, 0.0d);
        Insets insets3 = new Insets(0, 5, 0, 0);
        createPanel2.addComponent(createChooseButton, 1, 0, 0, 1, 0, insets3, 17, 0.0d, 0.0d);
        int i19 = 0;
        if (Platform.getPlatformType() == 2) {
            i19 = 2;
        }
        Insets insets4 = new Insets(0, i19, 0, 0);
        createPanel.addComponent(createPathField, i2, 0, 0, 1, 2, insets4, 17, 1.0d, 0.0d);
        // The button row goes in row 1 below the field; only the anchor argument changes with the
        // orientation.
        if (BidiSupport.getInstance().getOrientation().isLeftToRight()) {
            Insets insets5 = new Insets(3, 0, 0, 0);
            createPanel.addComponent(createPanel2, 0, 1, 0, 1, 0, insets5, 13, 1.0d, 0.0d);
        } else {
            Insets insets6 = new Insets(3, 0, 0, 0);
            createPanel.addComponent(createPanel2, 0, 1, 0, 1, 0, insets6, 17, 1.0d, 0.0d);
        }
        Insets insets7 = new Insets(0, 0, 0, 0);
        // The assembled panel is placed in this container at row i, below the caption if there is
        // one.
        addComponent(createPanel, 0, i, 0, 1, 2, insets7, 17, 1.0d, 0.0d);
        // Registering the field under the variable name lets the input panel read whatever path
        // ends up in it.
        setVariable(gUIComponentData.getVariableName(), createPathField);
        // The path field is set left to right after the panel-wide call, so file paths keep that
        // orientation in every locale.
        BidiSupport.getInstance().applyComponentOrientation(createPanel);
        BidiSupport.getInstance().applyComponentOrientation(createPathField, ComponentOrientation.LEFT_TO_RIGHT);
    }

    private ActionButton createRestoreButton(final GUIGroupData gUIGroupData, final GUIComponentData gUIComponentData, final PathTextField pathTextField) {
        MnemonicString mnemonicString = new MnemonicString(LocalizedStrings.getString("Designer.Customizer.restoreDefault"));
        ActionButton createButton = ComponentFactory.createButton(BidiSupport.getInstance().orientText(mnemonicString.toString()));
        createButton.setMnemonic(mnemonicString.getMnemonicChar());
        createButton.addActionListener(new ActionListener() {
            private final PathTextField textField;
            private final GUIComponentData dataComponent;
            private final GUIGroupData dataGroup;
            private final FileChooserGroup outer;

            {
                // The captured parameters are copied into fields so the listener keeps its own
                // references to the field and the data.
                this.outer = FileChooserGroup.this;
                this.textField = pathTextField;
                this.dataComponent = gUIComponentData;
                this.dataGroup = gUIGroupData;
            }

            public void actionPerformed(ActionEvent actionEvent) {
                // While beans are at design time, a click does nothing.
                if (Beans.isDesignTime()) {
                    return;
                }
                // The default is asked of the component data again at click time, with the same
                // group data used when the field was built.
                this.textField.setText(this.dataComponent.getDefaultValue(this.dataGroup));
            }
        });
        if (BidiSupport.getInstance().isBidiLocale() && mnemonicString.isMnemonicSpecified() && BidiSupport.getInstance().isBiDiString(mnemonicString.toString())) {
            addItem(createButton);
        }
        return createButton;
    }

    private ActionButton createChooseButton(final Frame frame, GUIGroupData gUIGroupData, GUIComponentData gUIComponentData, final PathTextField pathTextField, final ActionButton actionButton) {
        MnemonicString mnemonicString = new MnemonicString(LocalizedStrings.getString("ChooseFile.chooseStr"));
        final ActionButton createButton = ComponentFactory.createButton(BidiSupport.getInstance().orientText(mnemonicString.toString()));
        createButton.setMnemonic(mnemonicString.getMnemonicChar());
        createButton.addActionListener(new ActionListener() {
            private final Frame ownerFrame;
            private final PathTextField targetField;
            private final ActionButton browseButton;
            private final ActionButton resetButton;
            private final FileChooserGroup outer;

            {
                this.outer = FileChooserGroup.this;
                this.ownerFrame = frame;
                this.targetField = pathTextField;
                this.browseButton = createButton;
                this.resetButton = actionButton;
            }

            public void actionPerformed(ActionEvent actionEvent) {
                if (Beans.isDesignTime()) {
                    return;
                }
                // Browsing runs on a separate thread, so actionPerformed returns at once. The
                // controls are disabled before the dialog opens and re-enabled after browseFile
                // returns.
                Thread thread = new Thread() {
                    public void run() {
                        setControlsEnabled(false);
                        outer.browseFile(ownerFrame, targetField);
                        setControlsEnabled(true);
                    }
                };
                try {
                    thread.setPriority(Thread.MAX_PRIORITY);
                } catch (Exception e) {
                    // keep the default priority if it cannot be raised
                }
                thread.start();
            }

            // Passing true enables and false disables all four together: navigation, the installer
            // frame, and both buttons of this group.
            private void setControlsEnabled(boolean z) {
                AAMgr.getInstance().setNavigationEnabled(z);
                AAMgr.getInstance().getAAFrame().setEnabled(z);
                this.browseButton.setEnabled(z);
                this.resetButton.setEnabled(z);
            }
        });
        if (BidiSupport.getInstance().isBidiLocale() && mnemonicString.isMnemonicSpecified() && BidiSupport.getInstance().isBiDiString(mnemonicString.toString())) {
            addItem(createButton);
        }
        return createButton;
    }

    /**
     * z ends true only on platform type 2 with JFileChooser loadable. The installer's own dialog
     * is used when Swing dialogs are off, in silent mode, or when z is false. For example,
     * platform type 2 with Swing dialogs on and not silent gives the JFileChooser. The else-if
     * test always holds when reached.
     */
    public void browseFile(Frame frame, PathTextField pathTextField) {
        boolean z = false;
        if (Platform.getPlatformType() == 2) {
            z = true;
        }
        try {
            Class.forName("javax.swing.JFileChooser");
        } catch (ClassNotFoundException e) {
            z = false;
        }
        if (!InstallerSettings.useSwingDialogs || InstallerSettings.silentMode || !z) {
            FileBrowserDialog fileBrowserDialog = new FileBrowserDialog(frame, LocalizedStrings.getString("ChooseFile.stepTitle"), 0);
            DialogUtil.center(fileBrowserDialog);
            fileBrowserDialog.setVisible(true);
            // A null or empty file name from the dialog leaves the field's text unchanged.
            if (!(fileBrowserDialog.getFile() == null || fileBrowserDialog.getFile().length() == 0)) {
                pathTextField.setText(fileBrowserDialog.getSelectedPath());
            }
        } else if (InstallerSettings.useSwingDialogs) {
            JFileChooser jFileChooser = new JFileChooser();
            // The chooser opens with the installer's default file path preselected.
            jFileChooser.setSelectedFile(new File(InstallerSettings.getDefaultFilePath()));
            // 0 is JFileChooser.APPROVE_OPTION; cancelling leaves the field as it was. The chooser
            // is shown with a null parent.
            if (jFileChooser.showOpenDialog(null) == 0) {
                pathTextField.setText(jFileChooser.getSelectedFile().getAbsolutePath());
            }
        }
        // The frame is raised after either dialog closes.
        frame.toFront();
    }

    /**
     * Only the first component's label is used. The text is set without the bidi orientation
     * applied at build time, and the mnemonic is not reset.
     */
    public void refreshLabel(GUIComponentData[] gUIComponentDataArr) {
        if (this.pathLabel == null) {
            return;
        }
        MnemonicString mnemonicString = new MnemonicString(gUIComponentDataArr[0].getLabel());
        this.pathLabel.setText(mnemonicString.toString());
    }
}
