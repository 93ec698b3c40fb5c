/*
 * Builds and runs a folder-chooser panel for an action that is an AbstractFileChooser. buildPanel
 * lays out the widgets once, since createUi sets built, and on every call lets the subclass
 * refresh selectedPath through updatePath and then shows it through initDisplay. selectedPath is
 * the one value that the field, the Choose dialog and Restore Default all read and write. The
 * action's default path is captured the first time the panel is shown.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.AbstractFileChooser;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiComplexExpression;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import unnamed.BidiSupport;
import unnamed.ComponentFactory;
import unnamed.Frames;
import unnamed.LocalizedStrings;
import unnamed.Platform;
import unnamed.TextDisplay;

/**
 * A panel where the user chooses a folder: a prompt, the path, Choose... (a folder dialog) and Restore Default.
 * On Mac OS X and Linux the path is chosen, not typed: selectedPath holds it and the field only shows it.
 */
public abstract class AbstractFileChooserPanel extends ZGInstallPanelProxy
{
    protected String selectedPath = "";
    protected JTextField pathField;
    protected JButton chooseButton;
    protected JButton defaultButton;
    private TextDisplay promptText;

    public AbstractFileChooserPanel(InstallPanelAction action)
    {
        super(action);
    }

    public abstract String getIconPath();

    /** Makes chooseButton and defaultButton. */
    public abstract void initButtons();

    protected JButton createButton(String key)
    {
        return ComponentFactory.createButton(LocalizedStrings.get(key));
    }

    /**
     * This one test decides both whether the field is editable and whether showPath formats the
     * text, so the two always agree on a given platform.
     */
    private boolean isPathTyped()
    {
        return !(Platform.isMacOSX || Platform.isLinux);
    }

    public void createUi()
    {
        promptText = new TextDisplay(((AbstractFileChooser)panelAction).getPrompt());
        pathField = ComponentFactory.createTextField();
        pathField.setEditable(isPathTyped());
        // initButtons must run before the listeners are added, or chooseButton and defaultButton
        // would still be null here.
        initButtons();
        chooseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                browse();
            }
        });
        defaultButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                restoreDefault();
            }
        });
        // The icon is optional: when the resource is missing, no icon row is added and the prompt
        // takes row 0.
        java.net.URL icon = ClassLoader.getSystemResource(getIconPath());
        int row = 0;
        if (icon != null) {
            contentPanel.addComponent(new JLabel(new ImageIcon(icon)), 0, row++, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 8, 0),
                    GridBagConstraints.NORTHWEST, 0.0, 0.0);
        }
        contentPanel.addComponent(promptText, 0, row++, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 12, 0),
                GridBagConstraints.NORTHWEST, 1.0, 0.0);
        contentPanel.addComponent(pathField, 0, row++, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 6, 0),
                GridBagConstraints.WEST, 1.0, 0.0);
        JPanel buttons = new JPanel();
        buttons.setOpaque(false);
        buttons.add(defaultButton);
        buttons.add(chooseButton);
        // Only the button row has vertical weight 1.0, so it takes the extra height and the rows
        // above stay packed at the top.
        contentPanel.addComponent(buttons, 0, row++, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
                GridBagConstraints.NORTHEAST, 1.0, 1.0);
        BidiSupport.getInstance().applyComponentOrientation(contentPanel);
        built = true;
    }

    public boolean buildPanel(CustomCodePanelProxy proxy)
    {
        // Widgets are built on the first call only; later calls just refresh and show the path.
        if (!built) {
            createUi();
        }
        updatePath();
        initDisplay();
        return true;
    }

    /** Reads the path to show from the action; subclasses take it from their folder. */
    public void updatePath()
    {
    }

    /** Remembers the first path shown as the default, and shows the path. */
    public void initDisplay()
    {
        AbstractFileChooser chooser = (AbstractFileChooser)panelAction;
        // Only a null default is replaced, so the path shown the first time stays the default on
        // later visits; an empty selectedPath is stored as it is.
        if (chooser.getDefaultPath() == null) {
            chooser.setDefaultPath(selectedPath);
        }
        showPath();
    }

    protected void showPath()
    {
        pathField.setText(isPathTyped() ? selectedPath : formatDisplayPath(selectedPath));
    }

    public String formatDisplayPath(String path)
    {
        return new BidiComplexExpression("FILE_PATH").transform(path, false);
    }

    /** Called before the folder dialog opens. */
    public void prepareBrowse()
    {
        // Only a typed path is read back; on choose-only platforms the field holds formatted text,
        // which must not overwrite selectedPath. A blank field keeps the previous value.
        if (isPathTyped() && pathField.getText().trim().length() > 0) {
            selectedPath = pathField.getText().trim();
        }
    }

    private void browse()
    {
        prepareBrowse();
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setDialogTitle(LocalizedStrings.get("FolderSelectDialog.title"));
        File start = new File(selectedPath);
        // Walks up to the nearest existing folder so the dialog opens near the path: for
        // /opt/app/new where only /opt exists, it starts in /opt. If no ancestor exists, start
        // ends null and the dialog keeps its own starting folder.
        while (start != null && !start.isDirectory()) {
            start = start.getParentFile();
        }
        if (start != null) {
            chooser.setCurrentDirectory(start);
        }
        // Cancel leaves selectedPath and the field unchanged.
        if (chooser.showDialog(Frames.findFrame(contentPanel), LocalizedStrings.get("FolderSelectDialog.okStr")) == JFileChooser.APPROVE_OPTION) {
            selectedPath = chooser.getSelectedFile().getAbsolutePath();
            showPath();
        }
    }

    private void restoreDefault()
    {
        String defaultPath = ((AbstractFileChooser)panelAction).getDefaultPath();
        // Before initDisplay has run, the default may still be null; then nothing changes.
        if (defaultPath != null)
        {
            selectedPath = defaultPath;
            showPath();
        }
    }
}
