/*
 * Lets the user choose where the installer places shortcuts, links or aliases, and writes that
 * choice into the shared shortcuts magic folder that MagicFolder.get(158) returns. The outer panel
 * picks one of three nested subpanels by platform and passes each build, init and sync step to it.
 * buildPanel creates, lays out and wires the controls, and buildPanel(proxy) then sets their state
 * from the shortcuts folder. Item, text and browse events write a magic folder plus sub path, or a
 * plain path, back into that folder, and they enable or disable the navigation Next button. The
 * static folder fields, the shortcuts folder and the Next button's state are shared by all these
 * steps, and okToContinue checks the result before the step is left.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.ShortcutLocAction;
import com.zerog.ia.installer.util.BidiComplexExpression;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ia.installer.util.magicfolders.DoNotInstallMF;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;
import com.zerog.ia.installer.util.magicfolders.ShortcutsMF;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;

import unnamed.DialogFactory;
import unnamed.BidiSupport;
import unnamed.ButtonCollector;
import unnamed.CheckBoxComponent;
import unnamed.ComponentFactory;
import unnamed.DirectoryChooser;
import unnamed.FieldColors;
import unnamed.Frames;
import unnamed.GroupComboBox;
import unnamed.InputField;
import unnamed.InputListener;
import unnamed.LocalizedStrings;
import unnamed.ZeroGPathUtil;
import unnamed.LaunchOptions;
import unnamed.Platform;
import unnamed.TextLabel;
import unnamed.UIRadioButton;
import unnamed.ZeroGButtonGroup;
import unnamed.TextChangeEvent;
import unnamed.UIFonts;

/**
 * Implements ButtonCollector so that collectButtons can hand the chosen subpanel's radio buttons,
 * browse button and user-group controls to a list supplied by the caller.
 */
public class ShortcutLocActionPanel extends ZGInstallPanelProxy implements ButtonCollector {
    /**
     * Magic folders looked up once by numeric id in the static block. The nested panels read them
     * through the getters below and assign them to the shortcuts folder.
     */
    private static MagicFolder noneFolder;
    private static MagicFolder userProgramsFolder;
    private static MagicFolder allUsersProgramsFolder;
    private static MagicFolder desktopFolder;
    private static MagicFolder commonDesktopFolder;
    private static MagicFolder taskbarFolder;
    private static MagicFolder quickLaunchFolder;
    private static MagicFolder startMenuFolder;
    private static MagicFolder rootFolder;
    private static MagicFolder homeFolder;
    private static MagicFolder dockFolder;
    /**
     * The panel action cast to ShortcutLocAction. It supplies the title and prompt text and, on
     * Windows, the current-user and all-users program group lists.
     */
    public ShortcutLocAction action;
    /**
     * Platform subpanel chosen in the constructor. The build, layout, listener, init, sync and
     * label calls all go to it.
     */
    public GenericShortcutPanel platformPanel;
    private BidiUtil bidiUtil = BidiSupport.getInstance();
    /**
     * Next button state captured by saveNextButtonState and reapplied by restoreNextButton. It
     * starts true, so a restore with no earlier save enables the button.
     */
    public boolean nextButtonEnabled = true;
    /**
     * False until the first buildPanel(proxy) call. It decides between the one-time
     * initControlStates and the later syncWithMagicFolder.
     */
    private boolean initialized = false;

    /**
     * Mac OS X gets the alias panel and Windows with native support gets the shortcut panel.
     * Everything else, including Windows with native support disabled, gets the Unix link panel.
     */
    public ShortcutLocActionPanel(InstallPanelAction installAction) {
        super(installAction);
        this.action = (ShortcutLocAction)installAction;
        if (Platform.isMacOSX) {
            this.platformPanel = new ShortcutLocActionPanel.MacXAliasPanel();
        } else if (Platform.IS_WINDOWS && !Platform.isNativeDisabled()) {
            this.platformPanel = new ShortcutLocActionPanel.WinShortcutPanel();
        } else {
            this.platformPanel = new ShortcutLocActionPanel.UnixLinkPanel();
        }

        // Copies the content panel's font so the subpanel's default text matches the rest of the
        // install panel.
        this.platformPanel.setFont(this.contentPanel.getFont());
    }

    /**
     * Order matters here. registerListeners uses the controls that createComponents makes, so
     * calling it earlier would dereference null fields. The subpanel is added to contentPanel
     * before the action is told the panel is built, and built is set last.
     */
    public void buildPanel() {
        this.platformPanel.createComponents();
        this.platformPanel.layoutComponents();
        this.contentPanel.addComponent(this.platformPanel, 0, 0, 1, 1, 1, new Insets(0, 0, 0, 0), 10, 1.0D, 1.0D);
        this.platformPanel.registerListeners();
        if (this.action != null) {
            this.action.onPanelBuilt();
        }

        this.built = true;
    }

    /**
     * Calls initPanel while built is still false. The first call then sets the controls from
     * scratch, and later calls only resync them with the current shortcuts folder, so defaults
     * such as the Windows group name are not reapplied on later calls. It always returns true.
     */
    public boolean buildPanel(CustomCodePanelProxy proxy) {
        if (!this.built) {
            this.initPanel();
        }

        if (!this.initialized) {
            this.initialized = true;
            this.platformPanel.initControlStates();
        } else {
            this.platformPanel.syncWithMagicFolder();
        }

        // Re-reads the action's prompt text on each call instead of keeping the text set when the
        // header was created.
        this.platformPanel.refreshLabel();
        return true;
    }

    /**
     * Pairs with saveNextButtonState and puts back the Next button state captured there.
     */
    public void restoreNextButton() {
        AAMgr.getInstance().getAAFrame().getNavigationPanel().getNextButton().setEnabled(this.nextButtonEnabled);
    }

    /**
     * Lets the user continue without a path check when the shortcuts folder's magic folder is a
     * DoNotInstallMF. Otherwise the resolved path must pass ZeroGPathUtil.isValidPath, or a modal
     * alert with the action's title is shown and false keeps the user on this step.
     */
    public boolean okToContinue() {
        boolean result = true;
        if (getShortcutsFolder().getMagicFolder() instanceof DoNotInstallMF) {
            return result;
        } else if (!ZeroGPathUtil.isValidPath(getShortcutsFolder().getPath())) {
            DialogFactory.createAlert(Frames.findFrame(this.contentPanel), this.action.getTitle(), LocalizedStrings.getString("ShortcutLocActionPanel.alertDialog.label"), LocalizedStrings.getString("ShortcutLocActionPanel.alertDialog.narrative")).setVisible(true);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Records whether Next is currently enabled so restoreNextButton can reapply it later. It
     * always returns true.
     */
    public boolean saveNextButtonState() {
        this.nextButtonEnabled = AAMgr.getInstance().getAAFrame().getNavigationPanel().getNextButton().isEnabled();
        return true;
    }

    /**
     * Title comes from the panel action rather than from a stored field, so it follows any change
     * the action makes.
     */
    public String getTitleProxy() {
        return ((ShortcutLocAction)this.panelAction).getTitle();
    }

    /**
     * The prompt text shown in the header also serves as the accessible description.
     */
    public String getAccessibleDescriptionProxy() {
        return ((ShortcutLocAction)this.panelAction).getPromptText();
    }

    /**
     * Static accessor so the nested panels, each holding its own reference to the outer instance,
     * can reach that instance's BidiUtil.
     */
    public static BidiUtil getBidiUtil(ShortcutLocActionPanel panel) {
        return panel.bidiUtil;
    }

    public static MagicFolder getNoneFolder() {
        return noneFolder;
    }

    /**
     * Looks up magic folder id 158 on every call and casts it to ShortcutsMF, which throws
     * ClassCastException if that id holds another type. All choices on this panel are written to
     * this object.
     */
    private static ShortcutsMF getShortcutsFolder() {
        return (ShortcutsMF)MagicFolder.get(158);
    }

    /**
     * Public wrapper over getShortcutsFolder, used by the nested panels' handlers.
     */
    public static ShortcutsMF getShortcutsMF() {
        return getShortcutsFolder();
    }

    public static MagicFolder getDesktopFolder() {
        return desktopFolder;
    }

    public static MagicFolder getDockFolder() {
        return dockFolder;
    }

    public static MagicFolder getHomeFolder() {
        return homeFolder;
    }

    public static MagicFolder getStartMenuFolder() {
        return startMenuFolder;
    }

    public static MagicFolder getTaskbarFolder() {
        return taskbarFolder;
    }

    public static MagicFolder getQuickLaunchFolder() {
        return quickLaunchFolder;
    }

    public static MagicFolder getCommonDesktopFolder() {
        return commonDesktopFolder;
    }

    public static MagicFolder getUserProgramsFolder() {
        return userProgramsFolder;
    }

    public static MagicFolder getAllUsersProgramsFolder() {
        return allUsersProgramsFolder;
    }

    /**
     * Adds the radio-group members in the group's enumeration order, then the browse button, then
     * the entries of userGroups.
     */
    public void collectButtons(List buttons) {
        Enumeration elements = this.platformPanel.radioGroup.getElements();

        while(elements.hasMoreElements()) {
            AbstractButton button = (AbstractButton)elements.nextElement();
            buttons.add(button);
        }

        buttons.add(this.platformPanel.browseButton);

        // userGroups holds the all-users check box on Windows and stays empty for the Unix and Mac
        // panels.
        for(int index = 0; index < this.platformPanel.userGroups.size(); ++index) {
            buttons.add(this.platformPanel.userGroups.elementAt(index));
        }

    }

    static {
        // The same ids appear as literals in each subpanel's syncWithMagicFolder candidate list
        // and switch, so a change here must be mirrored there.
        noneFolder = MagicFolder.get(993);
        userProgramsFolder = MagicFolder.get(2);
        allUsersProgramsFolder = MagicFolder.get(23);
        desktopFolder = MagicFolder.get(16);
        commonDesktopFolder = MagicFolder.get(25);
        taskbarFolder = MagicFolder.get(11);
        quickLaunchFolder = MagicFolder.get(26);
        startMenuFolder = MagicFolder.get(22);
        rootFolder = MagicFolder.get(999);
        homeFolder = MagicFolder.get(994);
        dockFolder = MagicFolder.get(1111);
    }

    /**
     * Base for the platform subpanels. It owns the controls they all share (the header, the other
     * radio with its path field and browse button, and the none and desktop radios) and the common
     * event handling. Subclasses add radios to the same toggle group and supply initControlStates
     * and syncWithMagicFolder.
     */
    private abstract class GenericShortcutPanel extends ZGGridBagContainer implements ActionListener, InputListener, ItemListener {
        public TextLabel platformRadioGroupHeader;
        public UIRadioButton otherRadio;
        public UIRadioButton noneRadio;
        public ZeroGButtonGroup radioGroup;
        public InputField pathField;
        public JButton browseButton;
        public ZGGridBagContainer contentPanel;
        public UIRadioButton desktopRadio;
        public Vector userGroups;
        /**
         * Reference to the enclosing panel, set in the constructor. getOwner exposes it to the
         * browse thread.
         */
        private final ShortcutLocActionPanel outerPanel;

        /**
         * All radios join one toggle group, so only one can be selected at a time; subclasses call
         * this first and add their own radios to the same group. Each label goes through
         * MnemonicString, which separates the mnemonic character that is set on the buttons at the
         * end.
         */
        public void createComponents() {
            this.platformRadioGroupHeader = ComponentFactory.createLabel(ShortcutLocActionPanel.getBidiUtil(this.outerPanel).orientText(this.outerPanel.action.getPromptText()));
            this.platformRadioGroupHeader.setFont(UIFonts.messageFont);
            this.radioGroup = ComponentFactory.createToggleGroup();
            // Starts empty with room for one entry. Only the Windows subclass adds to it.
            this.userGroups = new Vector(1);
            this.contentPanel = new ZGGridBagContainer();
            MnemonicString otherLabel = new MnemonicString(LocalizedStrings.getString("ShortcutLocActionPanel.PlatformUI.otherCb"));
            this.otherRadio = ComponentFactory.createRadioButton(ShortcutLocActionPanel.getBidiUtil(this.outerPanel).orientText(otherLabel.toString()));
            this.otherRadio.setSelected(false);
            this.radioGroup.addButton(this.otherRadio);
            // Starts empty. It is enabled and editable only while the other radio is chosen,
            // through setPathEditable.
            this.pathField = new InputField("", false);
            MnemonicString chooseLabel = new MnemonicString(LocalizedStrings.getString("ShortcutLocActionPanel.PlatformUI.chooseDirBttn"));
            this.browseButton = ComponentFactory.createButton(ShortcutLocActionPanel.getBidiUtil(this.outerPanel).orientText(chooseLabel.toString()));
            MnemonicString noneLabel = new MnemonicString(this.getNoneLabel());
            this.noneRadio = ComponentFactory.createRadioButton(ShortcutLocActionPanel.getBidiUtil(this.outerPanel).orientText(noneLabel.toString()));
            this.noneRadio.setSelected(false);
            this.radioGroup.addButton(this.noneRadio);
            MnemonicString desktopLabel = new MnemonicString(LocalizedStrings.getString("ShortcutLocActionPanel.MacUI.desktopCb"));
            this.desktopRadio = ComponentFactory.createRadioButton(ShortcutLocActionPanel.getBidiUtil(this.outerPanel).orientText(desktopLabel.toString()));
            this.desktopRadio.setSelected(false);
            this.radioGroup.addButton(this.desktopRadio);
            this.otherRadio.setMnemonic(otherLabel.getMnemonicChar());
            this.noneRadio.setMnemonic(noneLabel.getMnemonicChar());
            this.desktopRadio.setMnemonic(desktopLabel.getMnemonicChar());
        }

        /**
         * Re-applies the bidi-oriented prompt text so the header follows the action's current
         * prompt.
         */
        public void refreshLabel() {
            this.platformRadioGroupHeader.setText(ShortcutLocActionPanel.getBidiUtil(this.outerPanel).orientText(this.outerPanel.action.getPromptText()));
        }

        /**
         * Header placement differs by text orientation. The other radio, path field and browse
         * button are added to contentPanel in that order, and the Unix and Windows subclasses rely
         * on this when they take component 1 of contentPanel as the path field. Subclasses place
         * contentPanel themselves.
         */
        public void layoutComponents() {
            if (ShortcutLocActionPanel.getBidiUtil(this.outerPanel).getOrientation().isLeftToRight()) {
                this.addComponent(this.platformRadioGroupHeader, 0, 0, 0, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0D, 0.0D);
            } else {
                this.addComponent(this.platformRadioGroupHeader, 0, 0, 1, 1, 0, new Insets(7, 10, 0, 0), 13, 0.0D, 0.0D);
            }

            this.contentPanel.addComponent(this.otherRadio, 0, 0, 1, 1, 0, new Insets(0, 0, 0, 0), 17, 0.0D, 0.0D);
            this.contentPanel.addComponent(this.pathField, 1, 0, 1, 1, 2, new Insets(0, 10, 0, 0), 17, 1.0D, 0.0D);
            this.contentPanel.addComponent(this.browseButton, 2, 0, 0, 1, 0, new Insets(0, 10, 0, 0), 17, 0.0D, 0.0D);
        }

        /**
         * The panel is the listener for every control. Subclasses register their extra controls
         * after calling this.
         */
        public void registerListeners() {
            this.browseButton.addActionListener(this);
            this.pathField.addInputListener(this);
            this.otherRadio.addItemListener(this);
            this.noneRadio.addItemListener(this);
            this.desktopRadio.addItemListener(this);
        }

        /**
         * Checks Mac OS and Mac OS X first, then Windows, then an OS name starting with OS/2, and
         * uses the Unix label for everything else.
         */
        public String getNoneLabel() {
            String label;
            if (!Platform.isMacOS && !Platform.isMacOSX) {
                if (Platform.IS_WINDOWS) {
                    label = LocalizedStrings.getString("ShortcutLocActionPanel.PlatformUI.WIN32.noneCb");
                } else if (Platform.OS_NAME.startsWith("OS/2")) {
                    label = LocalizedStrings.getString("ShortcutLocActionPanel.PlatformUI.OS2.noneCb");
                } else {
                    label = LocalizedStrings.getString("ShortcutLocActionPanel.PlatformUI.UNIX.noneCb");
                }
            } else {
                label = LocalizedStrings.getString("ShortcutLocActionPanel.PlatformUI.MACOS.noneCb");
            }

            return label;
        }

        /**
         * Each event first turns path editing off and re-enables Next, so moving away from the
         * other option clears a Next that an empty path had disabled. Item events also fire for
         * the button being deselected, and the isSelected checks keep those from acting. None and
         * desktop store their folder with an empty sub path, while other hands over to
         * setPathEditable(true), which validates the typed path.
         */
        public void itemStateChanged(ItemEvent event) {
            Component source = (Component)event.getSource();
            this.setPathEditable(false);
            AAMgr.getInstance().getAAFrame().getNavigationPanel().getNextButton().setEnabled(true);
            if (source == this.otherRadio && this.otherRadio.isSelected()) {
                this.setPathEditable(true);
                this.pathField.requestFocus();
            } else if (source == this.noneRadio && this.noneRadio.isSelected()) {
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(ShortcutLocActionPanel.getNoneFolder());
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolderPath("");
            } else if (source == this.desktopRadio && this.desktopRadio.isSelected()) {
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(ShortcutLocActionPanel.getDesktopFolder());
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolderPath("");
            }

        }

        /**
         * Only the browse button is registered for action events here.
         */
        public void actionPerformed(ActionEvent event) {
            Component source = (Component)event.getSource();
            if (source == this.browseButton) {
                this.browseForFolder();
            }

        }

        /**
         * Typing while other is selected reruns setPathEditable(true) on each change. That
         * revalidates the text, updates Next and stores a nonblank path.
         */
        public void onTextChanged(TextChangeEvent event) {
            Component source = (Component)event.getSource();
            if (source == this.pathField && this.otherRadio.isSelected()) {
                this.setPathEditable(true);
            }

        }

        /**
         * Called from buildPanel(proxy) only on its first call. Implementations reset their
         * controls and then call syncWithMagicFolder.
         */
        public abstract void initControlStates();

        /**
         * Makes the radios and fields match the shortcuts folder's current magic folder and sub
         * path.
         */
        public abstract void syncWithMagicFolder();

        // Maps an explicitly set path (or its parent) back onto one of the given magic folders.
        public void selectMatchingFolder(int[] folderIds) {
            // Acts only when the shortcuts folder holds a plain path with no magic folder. It
            // tries the full path with an empty sub path first, then the parent with the last name
            // as sub path. For each candidate, folderIds is scanned in order and the first folder
            // whose path is equal wins. Example: for /x/A/App with no exact match, if folder 16's
            // path equals /x/A, then folder 16 is set with sub path App.
            if (!ShortcutLocActionPanel.getShortcutsMF().hasMagicFolder()) {
                String[] paths = new String[]{null, null};
                String[] subPaths = new String[]{null, null};
                paths[0] = ShortcutLocActionPanel.getShortcutsMF().getPath();
                // A null path leaves the shortcuts folder unchanged.
                if (paths[0] != null) {
                    File file = new File(paths[0]);
                    paths[1] = file.getParent();
                    subPaths[1] = file.getName();
                    subPaths[0] = "";
                    int foundIndex = -1;

                    for(int pathIndex = 0; pathIndex < paths.length; ++pathIndex) {
                        // File.getParent returns null for a path with no parent, so the second
                        // candidate is skipped in that case.
                        if (paths[pathIndex] != null) {
                            int folderId = -1;

                            for(int idIndex = 0; idIndex < folderIds.length; ++idIndex) {
                                if (paths[pathIndex].equals(MagicFolder.get(folderIds[idIndex]).getPath())) {
                                    folderId = folderIds[idIndex];
                                    break;
                                }
                            }

                            if (folderId != -1) {
                                ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(MagicFolder.get(folderId));
                                ShortcutLocActionPanel.getShortcutsMF().setMagicFolderPath(subPaths[pathIndex] == null ? "" : subPaths[pathIndex]);
                                break;
                            }
                        }
                    }

                }
            }
        }

        /**
         * Switches the path field, its colors and the browse button together.
         */
        public void setPathEditable(boolean editable) {
            this.pathField.setEditable(editable);
            this.pathField.setEnabled(editable);
            this.pathField.setBackground(editable ? FieldColors.enabledBackground() : FieldColors.disabledBackground());
            this.pathField.setForeground(editable ? FieldColors.enabledForeground() : FieldColors.disabledForeground());
            this.browseButton.setEnabled(editable);
            if (editable) {
                String text = this.pathField.getText();
                // The path is stored only when checkPathValid accepts it; blank text leaves the
                // old value and disables Next. On storing, the desktopFolder field is assigned as
                // magic folder first and then setPath records the typed text.
                if (this.checkPathValid(text)) {
                    ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(ShortcutLocActionPanel.getDesktopFolder());
                    ShortcutLocActionPanel.getShortcutsMF().setPath(text);
                }

                // Selects the other radio so the group reflects the path mode even when editing
                // was enabled from code, for example after browsing or syncing.
                this.otherRadio.setSelected(true);
            }

        }

        /**
         * Returns whether the path is nonblank and, when the installer frame exists, enables or
         * disables Next to match. Example: "  " trims to empty, so the result is false and Next is
         * disabled.
         */
        public boolean checkPathValid(String path) {
            boolean valid = false;
            // With no frame there is no Next button to update, so any path, null included, counts
            // as valid.
            if (AAMgr.getInstance().getAAFrame() == null) {
                valid = true;
                return valid;
            } else {
                if (path != null && !path.trim().equals("")) {
                    valid = true;
                    AAMgr.getInstance().getAAFrame().getNavigationPanel().getNextButton().setEnabled(valid);
                } else {
                    AAMgr.getInstance().getAAFrame().getNavigationPanel().getNextButton().setEnabled(valid);
                }

                return valid;
            }
        }

        /**
         * Null or blank input keeps the field's current text but still enters path mode, which
         * validates whatever text remains.
         */
        public void setPathText(String path) {
            if (path != null && !path.trim().equals("")) {
                this.pathField.setText(path);
            }

            this.setPathEditable(true);
        }

        /**
         * Runs the directory chooser on a new thread. The panel and navigation are disabled while
         * it is open, and it starts at the field's text or, when that is blank, at user.home. The
         * result goes through setPathText, so a null or blank choice keeps the previous text while
         * still selecting other and re-enabling the controls.
         */
        public void browseForFolder() {
            Thread chooserThread = new Thread() {
                private final GenericShortcutPanel owner;

                {
                    this.owner = GenericShortcutPanel.this;
                }

                public void run() {
                    DirectoryChooser chooser = new DirectoryChooser(Frames.findFrame(this.owner.getOwner(this.owner).getContentPanel()));
                    this.owner.setPanelEnabled(false);
                    this.owner.otherRadio.setSelected(true);
                    if (this.owner.pathField.getText() != null && !this.owner.pathField.getText().trim().equals("")) {
                        chooser.setDirectory(this.owner.pathField.getText());
                    } else {
                        chooser.setDirectory(System.getProperty("user.home"));
                    }

                    String selected = chooser.choose();
                    this.owner.setPanelEnabled(true);
                    this.owner.setPathText(selected);
                }
            };

            // Thread.setPriority can throw SecurityException. Any failure is ignored, and the
            // thread runs at its default priority.
            try {
                chooserThread.setPriority(Thread.MAX_PRIORITY);
            } catch (Exception ignored) {
            }

            chooserThread.start();
        }

        /**
         * Enables or disables the navigation buttons and the shared controls together. Subclasses
         * extend it with their own radios.
         */
        public void setPanelEnabled(boolean enabled) {
            AAMgr.getInstance().setNavigationEnabled(enabled);
            this.otherRadio.setEnabled(enabled);
            this.pathField.setEnabled(enabled);
            this.browseButton.setEnabled(enabled);
            this.desktopRadio.setEnabled(enabled);
            this.noneRadio.setEnabled(enabled);
        }

        /**
         * Lets the anonymous browse thread reach the enclosing panel, whose content panel gives
         * the frame for the chooser.
         */
        public ShortcutLocActionPanel getOwner(GenericShortcutPanel panel) {
            return panel.outerPanel;
        }

        /**
         * Captures the enclosing ShortcutLocActionPanel for use by getOwner and the label helpers.
         */
        private GenericShortcutPanel() {
            this.outerPanel = ShortcutLocActionPanel.this;
        }
    }

    /**
     * Unix subpanel. It adds a home radio, so the choices are home, desktop, a typed path or none.
     * Home maps to the homeFolder field (id 994).
     */
    private class UnixLinkPanel extends ShortcutLocActionPanel.GenericShortcutPanel {
        private UIRadioButton homeCheckBox;
        /**
         * Holds the same enclosing instance as the base class's private field, which this subclass
         * cannot see.
         */
        private final ShortcutLocActionPanel outerPanel;

        /**
         * Adds the home radio to the shared toggle group, so selecting it clears the others.
         */
        public void createComponents() {
            super.createComponents();
            MnemonicString homeLabel = new MnemonicString(LocalizedStrings.getString("ShortcutLocActionPanel.UnixUI.homeCb"));
            this.homeCheckBox = ComponentFactory.createRadioButton(ShortcutLocActionPanel.getBidiUtil(this.outerPanel).orientText(homeLabel.toString()));
            this.homeCheckBox.setSelected(false);
            this.radioGroup.addButton(this.homeCheckBox);
            this.homeCheckBox.setMnemonic(homeLabel.getMnemonicChar());
        }

        /**
         * Places home, desktop, the other row and none in rows 1 to 4 below the header, with
         * different placement values for right-to-left text. The whole panel then takes the bidi
         * orientation, and component 1 of contentPanel, the path field, is forced back to
         * left-to-right.
         */
        public void layoutComponents() {
            super.layoutComponents();
            if (ShortcutLocActionPanel.getBidiUtil(this.outerPanel).getOrientation().isLeftToRight()) {
                this.addComponent(this.homeCheckBox, 0, 1, 0, 1, 0, new Insets(10, 10, 0, 0), 17, 1.0D, 0.0D);
                this.addComponent(this.desktopRadio, 0, 2, 0, 1, 0, new Insets(10, 10, 0, 0), 17, 1.0D, 0.0D);
                this.addComponent(this.contentPanel, 0, 3, 0, 1, 2, new Insets(10, 10, 0, 0), 17, 1.0D, 0.0D);
                this.addComponent(this.noneRadio, 0, 4, 0, 1, 0, new Insets(10, 10, 0, 0), 18, 1.0D, 1.0D);
            } else {
                this.addComponent(this.homeCheckBox, 0, 1, 0, 1, 0, new Insets(10, 10, 0, 0), 13, 1.0D, 0.0D);
                this.addComponent(this.desktopRadio, 0, 2, 0, 1, 0, new Insets(10, 10, 0, 0), 13, 1.0D, 0.0D);
                this.addComponent(this.contentPanel, 0, 3, 0, 1, 2, new Insets(10, 10, 0, 0), 17, 1.0D, 0.0D);
                this.addComponent(this.noneRadio, 0, 4, 0, 1, 0, new Insets(10, 10, 0, 0), 12, 1.0D, 1.0D);
            }

            ShortcutLocActionPanel.getBidiUtil(this.outerPanel).applyComponentOrientation(this);
            ShortcutLocActionPanel.getBidiUtil(this.outerPanel).applyComponentOrientation(this.contentPanel.getComponent(1), ComponentOrientation.LEFT_TO_RIGHT);
        }

        public void registerListeners() {
            super.registerListeners();
            this.homeCheckBox.addItemListener(this);
        }

        /**
         * The base handler runs first, so path editing is reset before the home choice is stored.
         */
        public void itemStateChanged(ItemEvent event) {
            super.itemStateChanged(event);
            Component source = (Component)event.getSource();
            if (source == this.homeCheckBox && this.homeCheckBox.isSelected()) {
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(ShortcutLocActionPanel.getHomeFolder());
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolderPath("");
            }

        }

        /**
         * Also enables or disables the home radio, which the base method does not know about.
         */
        public void setPanelEnabled(boolean enabled) {
            super.setPanelEnabled(enabled);
            this.homeCheckBox.setEnabled(enabled);
        }

        /**
         * Starts with path editing off, so only a plain path or a nonempty sub path re-enables it
         * during the sync.
         */
        public void initControlStates() {
            this.setPathEditable(false);
            this.syncWithMagicFolder();
        }

        /**
         * Candidates are home (994), desktop (16) and none (993). A null sub path is normalized to
         * empty, so the comparisons below cannot fail on null.
         */
        public void syncWithMagicFolder() {
            this.selectMatchingFolder(new int[]{994, 16, 993});
            if (ShortcutLocActionPanel.getShortcutsMF().hasMagicFolder()) {
                if (ShortcutLocActionPanel.getShortcutsMF().getMagicFolderPath() == null) {
                    ShortcutLocActionPanel.getShortcutsMF().setMagicFolderPath("");
                }

                String magicFolderPath = ShortcutLocActionPanel.getShortcutsMF().getMagicFolderPath();
                String path = ShortcutLocActionPanel.getShortcutsMF().getPath();
                // Each folder with an empty sub path selects its radio, and a nonempty sub path
                // shows the full path in other mode. Example: folder 994 with sub path "" selects
                // home, while folder 994 with sub path bin shows the full path in the field.
                switch(ShortcutLocActionPanel.getShortcutsMF().getMagicFolder().getId()) {
                    case 16:
                        if (magicFolderPath.equals("")) {
                            this.desktopRadio.setSelected(true);
                        } else {
                            this.setPathText(path);
                        }
                        break;
                    case 993:
                        this.noneRadio.setSelected(true);
                        this.setPathEditable(false);
                        break;
                    case 994:
                        if (magicFolderPath.equals("")) {
                            this.homeCheckBox.setSelected(true);
                        } else {
                            this.setPathText(path);
                        }
                        break;
                    default:
                        this.setPathText(path);
                }
            } else {
                this.setPathText(ShortcutLocActionPanel.getShortcutsMF().getPath());
            }

        }

        /**
         * Captures the enclosing panel for the label and bidi helpers.
         */
        private UnixLinkPanel() {
            this.outerPanel = ShortcutLocActionPanel.this;
        }
    }

    /**
     * Mac OS X subpanel. The editable path field is replaced by a label showing aliasPath, so a
     * custom location can only come from the browse chooser. It adds dock (id 1111) and home
     * radios, and no bidi orientation is applied to its labels or layout.
     */
    private class MacXAliasPanel extends ShortcutLocActionPanel.GenericShortcutPanel {
        /**
         * Last nonblank path given to setPathText, or null until then. It is written to the
         * shortcuts folder while other is active.
         */
        public String aliasPath;
        private UIRadioButton dockCheckBox;
        private UIRadioButton homeCheckBox;
        private TextLabel aliasLabel;
        private final ShortcutLocActionPanel outerPanel;

        /**
         * Dock and home labels are used without bidi orientation, unlike the base controls.
         */
        public void createComponents() {
            super.createComponents();
            this.aliasLabel = new TextLabel("");
            this.aliasLabel.setFont(UIFonts.statusFont);
            MnemonicString dockLabel = new MnemonicString(LocalizedStrings.getString("ShortcutLocActionPanel.MacXUI.theDockCb"));
            this.dockCheckBox = ComponentFactory.createRadioButton(dockLabel.toString());
            this.dockCheckBox.setSelected(false);
            this.radioGroup.addButton(this.dockCheckBox);
            MnemonicString homeLabel = new MnemonicString(LocalizedStrings.getString("ShortcutLocActionPanel.UnixUI.homeCb"));
            this.homeCheckBox = ComponentFactory.createRadioButton(homeLabel.toString());
            this.homeCheckBox.setSelected(false);
            this.radioGroup.addButton(this.homeCheckBox);
            this.dockCheckBox.setMnemonic(dockLabel.getMnemonicChar());
            this.homeCheckBox.setMnemonic(homeLabel.getMnemonicChar());
        }

        /**
         * The base layout put pathField into contentPanel, and it is removed here. The alias label
         * goes in row 1 of contentPanel, under the other radio and browse button. The dock,
         * desktop, home, other and none rows follow in rows 1 to 5 of the subpanel.
         */
        public void layoutComponents() {
            super.layoutComponents();
            this.contentPanel.remove(this.pathField);
            this.contentPanel.addComponent(this.aliasLabel, 0, 1, 0, 1, 2, new Insets(5, 20, 0, 0), 17, 1.0D, 0.0D);
            this.addComponent(this.dockCheckBox, 0, 1, 0, 1, 2, new Insets(10, 10, 0, 0), 17, 1.0D, 0.0D);
            this.addComponent(this.desktopRadio, 0, 2, 0, 1, 2, new Insets(10, 10, 0, 0), 17, 1.0D, 0.0D);
            this.addComponent(this.homeCheckBox, 0, 3, 0, 1, 2, new Insets(10, 10, 0, 0), 17, 1.0D, 0.0D);
            this.addComponent(this.contentPanel, 0, 4, 0, 1, 2, new Insets(10, 10, 0, 0), 17, 1.0D, 0.0D);
            this.addComponent(this.noneRadio, 0, 5, 0, 1, 2, new Insets(7, 10, 0, 0), 18, 1.0D, 1.0D);
        }

        /**
         * Adds the dock and home radios after the shared controls.
         */
        public void registerListeners() {
            super.registerListeners();
            this.dockCheckBox.addItemListener(this);
            this.homeCheckBox.addItemListener(this);
        }

        /**
         * Runs after the base handler, and only one branch acts per event. Dock, desktop, home and
         * none store their folder with an empty sub path. Every other event, including selecting
         * other and any deselection, writes aliasPath as the plain path.
         */
        public void itemStateChanged(ItemEvent event) {
            super.itemStateChanged(event);
            Component source = (Component)event.getSource();
            if (source == this.dockCheckBox && this.dockCheckBox.isSelected()) {
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(ShortcutLocActionPanel.getDockFolder());
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolderPath("");
            } else if (source == this.desktopRadio && this.desktopRadio.isSelected()) {
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(ShortcutLocActionPanel.getDesktopFolder());
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolderPath("");
            } else if (source == this.homeCheckBox && this.homeCheckBox.isSelected()) {
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(ShortcutLocActionPanel.getHomeFolder());
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolderPath("");
            } else if (source == this.noneRadio && this.noneRadio.isSelected()) {
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(ShortcutLocActionPanel.getNoneFolder());
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolderPath("");
            } else {
                ShortcutLocActionPanel.getShortcutsMF().setPath(this.aliasPath);
            }

        }

        /**
         * Also toggles the dock and home radios and the alias label.
         */
        public void setPanelEnabled(boolean enabled) {
            super.setPanelEnabled(enabled);
            this.dockCheckBox.setEnabled(enabled);
            this.homeCheckBox.setEnabled(enabled);
            this.aliasLabel.setEnabled(enabled);
        }

        /**
         * Path mode starts off before syncing, as on Unix.
         */
        public void initControlStates() {
            this.setPathEditable(false);
            this.syncWithMagicFolder();
        }

        /**
         * Candidates are dock (1111), desktop (16), home (994) and none (993). The dock radio is
         * chosen only on Mac OS X with an empty sub path, and otherwise the full path is shown.
         */
        public void syncWithMagicFolder() {
            this.selectMatchingFolder(new int[]{1111, 16, 994, 993});
            if (ShortcutLocActionPanel.getShortcutsMF().hasMagicFolder()) {
                if (ShortcutLocActionPanel.getShortcutsMF().getMagicFolderPath() == null) {
                    ShortcutLocActionPanel.getShortcutsMF().setMagicFolderPath("");
                }

                String magicFolderPath = ShortcutLocActionPanel.getShortcutsMF().getMagicFolderPath();
                String path = ShortcutLocActionPanel.getShortcutsMF().getPath();
                switch(ShortcutLocActionPanel.getShortcutsMF().getMagicFolder().getId()) {
                    case 16:
                        if (magicFolderPath.equals("")) {
                            this.desktopRadio.setSelected(true);
                        } else {
                            this.setPathText(path);
                        }
                        break;
                    case 993:
                        this.noneRadio.setSelected(true);
                        this.setPathEditable(false);
                        break;
                    case 994:
                        if (magicFolderPath.equals("")) {
                            this.homeCheckBox.setSelected(true);
                        } else {
                            this.setPathText(path);
                        }
                        break;
                    case 1111:
                        if (Platform.isMacOSX && magicFolderPath.equals("")) {
                            this.dockCheckBox.setSelected(true);
                        } else {
                            this.setPathText(path);
                        }
                        break;
                    default:
                        this.setPathText(path);
                }
            } else {
                this.setPathText(ShortcutLocActionPanel.getShortcutsMF().getPath());
            }

        }

        /**
         * Never touches the path field that was removed from the layout. Enabling validates
         * aliasPath, which disables Next while it is null or blank, stores it as the path when
         * valid, and selects other. The alias label is dimmed whenever editing is off.
         */
        public void setPathEditable(boolean editable) {
            this.browseButton.setEnabled(editable);
            if (editable) {
                if (this.checkPathValid(this.aliasPath)) {
                    ShortcutLocActionPanel.getShortcutsMF().setPath(this.aliasPath);
                }

                this.otherRadio.setSelected(true);
            }

            this.aliasLabel.setEnabled(editable);
        }

        /**
         * Saves a nonblank path in aliasPath, shows the full path as a tooltip and a
         * bidi-transformed FILE_PATH form as the label text. The
         * InstallDirActionPanel.macInsideStr string and a space are prefixed unless the magic
         * folder is the dock (1111) or the text already begins with
         * InstallDirActionPanel.macOnStr. A null or blank path leaves the label unchanged but
         * still enters path mode.
         */
        public void setPathText(String path) {
            if (path != null && !path.trim().equals("")) {
                this.aliasPath = path;
                this.aliasLabel.setToolTipText(path);
                String displayPath = new BidiComplexExpression("FILE_PATH").transform(path, false);
                if (ShortcutLocActionPanel.getShortcutsMF().getMagicFolder().getId() != 1111 && !displayPath.startsWith(LocalizedStrings.getString("InstallDirActionPanel.macOnStr"))) {
                    displayPath = LocalizedStrings.getString("InstallDirActionPanel.macInsideStr") + " " + displayPath;
                }

                this.aliasLabel.setText(displayPath);
            }

            this.setPathEditable(true);
        }

        /**
         * aliasPath starts null, so path mode stays invalid until a path is set.
         */
        private MacXAliasPanel() {
            this.outerPanel = ShortcutLocActionPanel.this;
            this.aliasPath = null;
        }
    }

    /**
     * Windows subpanel. It adds a new program group name field, an existing group combo, start
     * menu and quick launch radios, and an all-users check box. Each choice maps to a per-user or
     * an all-users folder plus a group sub path.
     */
    private class WinShortcutPanel extends ShortcutLocActionPanel.GenericShortcutPanel {
        private UIRadioButton newGroupCheckBox;
        private UIRadioButton progGroupCheckBox;
        private UIRadioButton startMenuCheckBox;
        private UIRadioButton quickLaunchCheckBox;
        /**
         * A check box outside the radio group. It combines with the new group, start menu and
         * desktop choices to pick between per-user and all-users folders, and it is the single
         * entry in userGroups.
         */
        private CheckBoxComponent allUsersCheckBox;
        private GroupComboBox groupCombo;
        private InputField pathField2;
        /**
         * Number of current-user groups loaded into the combo, or -1 when that list was null.
         * applyGroupSelection compares the selected index with it.
         */
        private int userGroupCount;
        /**
         * Remembers the all-users choice, so it can be restored when a radio that supports it is
         * chosen after one that cleared the box.
         */
        private boolean allUsersSelected;
        private final ShortcutLocActionPanel outerPanel;

        /**
         * Radios join the shared toggle group. The all-users check box goes into userGroups
         * instead, so it can be ticked alongside any radio.
         */
        public void createComponents() {
            super.createComponents();
            MnemonicString newGroupLabel = new MnemonicString(LocalizedStrings.getString("ShortcutLocActionPanel.WinUI.newGroupCb"));
            this.newGroupCheckBox = ComponentFactory.createRadioButton(ShortcutLocActionPanel.getBidiUtil(this.outerPanel).orientText(newGroupLabel.toString()));
            this.newGroupCheckBox.setSelected(false);
            this.radioGroup.addButton(this.newGroupCheckBox);
            // Name field for a new program group. It is editable only while the new group radio is
            // chosen.
            this.pathField2 = ComponentFactory.createGroupNameField();
            MnemonicString progGroupLabel = new MnemonicString(LocalizedStrings.getString("ShortcutLocActionPanel.WinUI.progGroupCb"));
            this.progGroupCheckBox = ComponentFactory.createRadioButton(ShortcutLocActionPanel.getBidiUtil(this.outerPanel).orientText(progGroupLabel.toString()));
            this.progGroupCheckBox.setSelected(false);
            this.radioGroup.addButton(this.progGroupCheckBox);
            this.groupCombo = new GroupComboBox();
            MnemonicString startMenuLabel = new MnemonicString(LocalizedStrings.getString("ShortcutLocActionPanel.WinUI.startMenuCb"));
            this.startMenuCheckBox = ComponentFactory.createRadioButton(ShortcutLocActionPanel.getBidiUtil(this.outerPanel).orientText(startMenuLabel.toString()));
            this.startMenuCheckBox.setSelected(false);
            this.radioGroup.addButton(this.startMenuCheckBox);
            MnemonicString quickLaunchLabel = new MnemonicString(LocalizedStrings.getString("ShortcutLocActionPanel.WinUI.quickLaunchBarCb"));
            this.quickLaunchCheckBox = ComponentFactory.createRadioButton(ShortcutLocActionPanel.getBidiUtil(this.outerPanel).orientText(quickLaunchLabel.toString()));
            this.quickLaunchCheckBox.setSelected(false);
            this.radioGroup.addButton(this.quickLaunchCheckBox);
            MnemonicString allUsersLabel = new MnemonicString(LocalizedStrings.getString("ShortcutLocActionPanel.WinUI.allUsersCb"));
            this.allUsersCheckBox = ComponentFactory.createCheckBox(ShortcutLocActionPanel.getBidiUtil(this.outerPanel).orientText(allUsersLabel.toString()));
            this.userGroups.add(this.allUsersCheckBox);
            this.newGroupCheckBox.setMnemonic(newGroupLabel.getMnemonicChar());
            this.progGroupCheckBox.setMnemonic(progGroupLabel.getMnemonicChar());
            this.startMenuCheckBox.setMnemonic(startMenuLabel.getMnemonicChar());
            this.quickLaunchCheckBox.setMnemonic(quickLaunchLabel.getMnemonicChar());
            this.allUsersCheckBox.setMnemonic(allUsersLabel.getMnemonicChar());
        }

        /**
         * Starts at row 1, under the header, and ends with the all-users box in row 8.
         * Left-to-right places each group radio and its field in two columns of this grid.
         * Right-to-left wraps each pair in its own container spanning the row. Component 1 of
         * contentPanel, the path field, is then forced left-to-right.
         */
        public void layoutComponents() {
            super.layoutComponents();
            int row = 1;
            if (ShortcutLocActionPanel.getBidiUtil(this.outerPanel).getOrientation().isLeftToRight()) {
                this.addComponent(this.newGroupCheckBox, 0, row, 1, 1, 0, new Insets(7, 10, 0, 0), 17, 0.0D, 0.0D);
                this.addComponent(this.pathField2, 1, row++, 0, 1, 2, new Insets(7, 0, 0, 0), 17, 1.0D, 0.0D);
                this.addComponent(this.progGroupCheckBox, 0, row, 1, 1, 0, new Insets(7, 10, 0, 0), 17, 0.0D, 0.0D);
                this.addComponent(this.groupCombo, 1, row++, 0, 1, 2, new Insets(7, 0, 0, 0), 17, 1.0D, 0.0D);
                this.addComponent(this.startMenuCheckBox, 0, row++, 0, 1, 2, new Insets(7, 10, 0, 0), 17, 1.0D, 0.0D);
                this.addComponent(this.desktopRadio, 0, row++, 0, 1, 2, new Insets(7, 10, 0, 0), 17, 1.0D, 0.0D);
                this.addComponent(this.quickLaunchCheckBox, 0, row++, 0, 1, 2, new Insets(7, 10, 0, 0), 17, 1.0D, 0.0D);
                this.addComponent(this.contentPanel, 0, row++, 0, 1, 2, new Insets(7, 10, 0, 0), 17, 1.0D, 0.0D);
                this.addComponent(this.noneRadio, 0, row++, 0, 1, 2, new Insets(7, 10, 0, 0), 18, 1.0D, 0.0D);
                this.addComponent(this.allUsersCheckBox, 0, row, 0, 1, 2, new Insets(10, 10, 0, 0), 16, 1.0D, 1.0D);
            } else {
                ZGGridBagContainer rowContainer = new ZGGridBagContainer();
                rowContainer.addComponent(this.newGroupCheckBox, 0, row, 1, 1, 0, new Insets(7, 10, 0, 0), 13, 0.0D, 0.0D);
                rowContainer.addComponent(this.pathField2, 1, row, 0, 1, 2, new Insets(7, 0, 0, 0), 13, 1.0D, 0.0D);
                this.addComponent(rowContainer, 0, row++, 0, 1, 2, new Insets(0, 0, 0, 0), 13, 1.0D, 0.0D);
                rowContainer = new ZGGridBagContainer();
                rowContainer.addComponent(this.progGroupCheckBox, 0, row, 1, 1, 0, new Insets(7, 10, 0, 0), 13, 0.0D, 0.0D);
                rowContainer.addComponent(this.groupCombo, 1, row, 0, 1, 2, new Insets(7, 0, 0, 0), 13, 1.0D, 0.0D);
                this.addComponent(rowContainer, 0, row++, 0, 1, 2, new Insets(0, 0, 0, 0), 13, 1.0D, 0.0D);
                this.addComponent(this.startMenuCheckBox, 0, row++, 0, 1, 2, new Insets(7, 10, 0, 0), 13, 1.0D, 0.0D);
                this.addComponent(this.desktopRadio, 0, row++, 0, 1, 2, new Insets(7, 10, 0, 0), 13, 1.0D, 0.0D);
                this.addComponent(this.quickLaunchCheckBox, 0, row++, 0, 1, 2, new Insets(7, 10, 0, 0), 13, 1.0D, 0.0D);
                this.addComponent(this.contentPanel, 0, row++, 0, 1, 2, new Insets(7, 10, 0, 0), 13, 1.0D, 0.0D);
                this.addComponent(this.noneRadio, 0, row++, 0, 1, 2, new Insets(7, 10, 0, 0), 12, 1.0D, 0.0D);
                this.addComponent(this.allUsersCheckBox, 0, row, 0, 1, 2, new Insets(10, 10, 0, 0), 14, 1.0D, 1.0D);
            }

            ShortcutLocActionPanel.getBidiUtil(this.outerPanel).applyComponentOrientation(this);
            ShortcutLocActionPanel.getBidiUtil(this.outerPanel).applyComponentOrientation(this.contentPanel.getComponent(1), ComponentOrientation.LEFT_TO_RIGHT);
        }

        /**
         * Registers the group name field for text events and the combo and all-users box for item
         * events, in addition to the radios.
         */
        public void registerListeners() {
            super.registerListeners();
            this.pathField2.addInputListener(this);
            this.newGroupCheckBox.addItemListener(this);
            this.progGroupCheckBox.addItemListener(this);
            this.startMenuCheckBox.addItemListener(this);
            this.quickLaunchCheckBox.addItemListener(this);
            this.groupCombo.addItemListener(this);
            this.allUsersCheckBox.addItemListener(this);
        }

        /**
         * Events are ignored unless the panel is on screen. Otherwise the base handler runs, both
         * group fields are disabled, and the remembered all-users choice is read before any branch
         * changes the box.
         */
        public void itemStateChanged(ItemEvent event) {
            if (this.isShowing()) {
                super.itemStateChanged(event);
                Component source = (Component)event.getSource();
                this.applyFolderSelection(false, false);
                this.applyGroupSelection(false);
                boolean allUsers = this.allUsersSelected;
                // With all users, start menu maps to the startMenuFolder field (id 22); otherwise
                // it maps to taskbarFolder (id 11). The sub path is cleared in both cases.
                if (source == this.startMenuCheckBox && this.startMenuCheckBox.isSelected()) {
                    this.allUsersCheckBox.setEnabled(true);
                    this.allUsersCheckBox.setSelected(this.allUsersSelected);
                    if (allUsers) {
                        ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(ShortcutLocActionPanel.getStartMenuFolder());
                    } else {
                        ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(ShortcutLocActionPanel.getTaskbarFolder());
                    }

                    ShortcutLocActionPanel.getShortcutsMF().setMagicFolderPath("");
                } else if (source == this.quickLaunchCheckBox && this.quickLaunchCheckBox.isSelected()) {
                    this.allUsersCheckBox.setEnabled(false);
                    this.allUsersCheckBox.setSelected(false);
                    ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(ShortcutLocActionPanel.getQuickLaunchFolder());
                    ShortcutLocActionPanel.getShortcutsMF().setMagicFolderPath("");
                } else if (source == this.progGroupCheckBox && this.progGroupCheckBox.isSelected()) {
                    this.allUsersCheckBox.setEnabled(false);
                    this.applyGroupSelection(true);
                } else if (source == this.newGroupCheckBox && this.newGroupCheckBox.isSelected()) {
                    this.allUsersCheckBox.setEnabled(true);
                    this.allUsersCheckBox.setSelected(this.allUsersSelected);
                    this.applyFolderSelection(true, allUsers);
                } else if (source == this.groupCombo) {
                    this.allUsersCheckBox.setEnabled(false);
                    this.applyGroupSelection(true);
                } else if (source == this.allUsersCheckBox) {
                    boolean selected = this.allUsersCheckBox.isSelected();
                    this.allUsersSelected = selected;
                    if (this.newGroupCheckBox.isSelected()) {
                        this.applyFolderSelection(true, selected);
                    } else if (this.desktopRadio.isSelected()) {
                        ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(selected ? ShortcutLocActionPanel.getCommonDesktopFolder() : ShortcutLocActionPanel.getDesktopFolder());
                    } else if (this.startMenuCheckBox.isSelected()) {
                        ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(selected ? ShortcutLocActionPanel.getStartMenuFolder() : ShortcutLocActionPanel.getTaskbarFolder());
                    }
                } else if (source == this.desktopRadio) {
                    this.allUsersCheckBox.setEnabled(true);
                    this.allUsersCheckBox.setSelected(this.allUsersSelected);
                    if (allUsers) {
                        ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(ShortcutLocActionPanel.getCommonDesktopFolder());
                    }
                } else if (source == this.otherRadio || source == this.noneRadio) {
                    this.allUsersCheckBox.setEnabled(false);
                    this.allUsersCheckBox.setSelected(false);
                }

            }
        }

        /**
         * A plain path has no all-users variant, so the box is cleared and disabled after entering
         * path mode.
         */
        public void setPathText(String path) {
            super.setPathText(path);
            this.allUsersCheckBox.setEnabled(false);
            this.allUsersCheckBox.setSelected(false);
        }

        /**
         * While new group is selected, each edit stores the userProgramsFolder field with the
         * typed text as sub path, and checkPathValid then enables or disables Next.
         */
        public void onTextChanged(TextChangeEvent event) {
            super.onTextChanged(event);
            Component source = (Component)event.getSource();
            if (source == this.pathField2 && this.newGroupCheckBox.isSelected()) {
                String text = this.pathField2.getText();
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(ShortcutLocActionPanel.getUserProgramsFolder());
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolderPath(text);
                this.checkPathValid(text);
            }

        }

        /**
         * The all-users box is re-enabled too, even for choices that normally keep it disabled,
         * until the next item event adjusts it.
         */
        public void setPanelEnabled(boolean enabled) {
            super.setPanelEnabled(enabled);
            this.newGroupCheckBox.setEnabled(enabled);
            this.progGroupCheckBox.setEnabled(enabled);
            this.startMenuCheckBox.setEnabled(enabled);
            this.allUsersCheckBox.setEnabled(enabled);
            this.quickLaunchCheckBox.setEnabled(enabled);
        }

        /**
         * Order matters here. Both group fields are disabled and the combo is filled before
         * syncWithMagicFolder, whose selectGroupByName searches the combo entries. The name field
         * is pre-filled with $PRODUCT_NAME$ after substitution, and the sync may overwrite it.
         */
        public void initControlStates() {
            this.applyFolderSelection(false, false);
            this.applyGroupSelection(false);
            this.setPathEditable(false);
            this.loadGroupItems();
            this.pathField2.setText(VariableFacade.getInstance().substitute("$PRODUCT_NAME$"));
            this.syncWithMagicFolder();
        }

        /**
         * Candidate order decides which folder a plain path maps to when several share the same
         * path. The sub path is run through variable substitution before it is compared or looked
         * up.
         */
        public void syncWithMagicFolder() {
            this.selectMatchingFolder(new int[]{2, 23, 11, 22, 16, 26, 25, 993});
            if (ShortcutLocActionPanel.getShortcutsMF().hasMagicFolder()) {
                if (ShortcutLocActionPanel.getShortcutsMF().getMagicFolderPath() == null) {
                    ShortcutLocActionPanel.getShortcutsMF().setMagicFolderPath("");
                }

                String groupPath = VariableManager.getInstance().substitute(ShortcutLocActionPanel.getShortcutsMF().getMagicFolderPath());
                String path = ShortcutLocActionPanel.getShortcutsMF().getPath();
                switch(ShortcutLocActionPanel.getShortcutsMF().getMagicFolder().getId()) {
                    case 2:
                    case 23:
                        // On Windows, a sub path with no file separator names a single program
                        // group, which is looked up in the combo with all users set for folder 23.
                        // Example: MyApp selects a matching entry or else becomes a new group,
                        // while a nested sub path such as A\B falls back to the plain path
                        // display.
                        if (Platform.IS_WINDOWS && groupPath.indexOf(Platform.fileSeparator) == -1) {
                            this.selectGroupByName(groupPath, ShortcutLocActionPanel.getShortcutsMF().getMagicFolder().getId() == 23);
                            break;
                        }

                        this.setPathText(path);
                        break;
                    // Ticks the all-users box for the all-users start menu folder, then shares the
                    // per-user start menu handling.
                    case 22:
                        this.allUsersCheckBox.setSelected(true);
                        // falls through to the start menu handling
                    case 11:
                        if (Platform.IS_WINDOWS && groupPath.equals("")) {
                            this.startMenuCheckBox.setSelected(true);
                            this.allUsersCheckBox.setEnabled(true);
                        } else {
                            this.setPathText(path);
                        }
                        break;
                    case 16:
                    case 25:
                        // Common desktop (25) ticks all users. Both desktop ids select the desktop
                        // radio when the sub path is empty.
                        if (ShortcutLocActionPanel.getShortcutsMF().getMagicFolder().getId() == 25) {
                            this.allUsersCheckBox.setSelected(true);
                        }

                        if (groupPath.equals("")) {
                            this.desktopRadio.setSelected(true);
                            this.allUsersCheckBox.setEnabled(true);
                        } else {
                            this.setPathText(path);
                        }
                        break;
                    // Quick launch leaves the all-users box untouched, since it has no all-users
                    // variant.
                    case 26:
                        if (groupPath.equals("")) {
                            this.quickLaunchCheckBox.setSelected(true);
                        } else {
                            this.setPathText(path);
                        }
                        break;
                    // None turns off path mode and clears the all-users box.
                    case 993:
                        this.noneRadio.setSelected(true);
                        this.setPathEditable(false);
                        this.allUsersCheckBox.setEnabled(false);
                        this.allUsersCheckBox.setSelected(false);
                        break;
                    default:
                        this.setPathText(path);
                }
            } else {
                this.setPathText(ShortcutLocActionPanel.getShortcutsMF().getPath());
            }

            // Saves the box state the switch left behind, so later item events restore it.
            this.allUsersSelected = this.allUsersCheckBox.isSelected();
        }

        /**
         * Toggles the new group name field. When enabling, it selects the new group radio and
         * stores the per-user programs folder, or the all-users one when allUsers is set. The
         * typed name is stored as sub path only if checkPathValid accepts it, and that check also
         * updates Next.
         */
        private void applyFolderSelection(boolean editable, boolean allUsers) {
            this.pathField2.setEditable(editable);
            this.pathField2.setEnabled(editable);
            this.pathField2.setBackground(editable ? FieldColors.enabledBackground() : FieldColors.disabledBackground());
            this.pathField2.setForeground(editable ? FieldColors.enabledForeground() : FieldColors.disabledForeground());
            if (editable) {
                MagicFolder folder = ShortcutLocActionPanel.getUserProgramsFolder();
                if (allUsers) {
                    folder = ShortcutLocActionPanel.getAllUsersProgramsFolder();
                }

                this.newGroupCheckBox.setSelected(true);
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(folder);
                String text = this.pathField2.getText();
                if (this.checkPathValid(text)) {
                    ShortcutLocActionPanel.getShortcutsMF().setMagicFolderPath(text);
                }

                this.pathField2.requestFocus();
            }

        }

        /**
         * Toggles the combo, and its background color changes only when LaunchOptions.getUiMode()
         * returns 1. When enabling, it selects the program group radio and stores the chosen
         * folder with the selected entry as sub path.
         */
        private void applyGroupSelection(boolean enabled) {
            this.groupCombo.setEnabled(enabled);
            if (LaunchOptions.getUiMode() == 1) {
                this.groupCombo.setBackground(enabled ? FieldColors.enabledBackground() : FieldColors.disabledBackground());
            }

            if (enabled) {
                this.allUsersCheckBox.setEnabled(false);
                this.allUsersCheckBox.setSelected(false);
                // The combo holds a header at 0, the current-user groups at 1 to userGroupCount,
                // then the all-users header and groups. Example: with 3 user groups, index 2 is
                // per-user and index 5 is all-users. When userGroupCount is still -1, every index
                // counts as all-users.
                MagicFolder folder = ShortcutLocActionPanel.getUserProgramsFolder();
                // Entries after the current user's groups belong to the all-users list.
                if (this.groupCombo.getSelectedIndex() > this.userGroupCount) {
                    this.allUsersCheckBox.setSelected(true);
                    folder = ShortcutLocActionPanel.getAllUsersProgramsFolder();
                }

                this.progGroupCheckBox.setSelected(true);
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolder(folder);
                // Trimming removes the trailing space that loadGroupItems appends to all-users
                // names.
                ShortcutLocActionPanel.getShortcutsMF().setMagicFolderPath(this.groupCombo.getSelectedText().trim());
                this.groupCombo.requestFocus();
            }

        }

        /**
         * Compares entries case-insensitively after trimming each entry, so all-users names match
         * without their trailing space; the given name is not trimmed. A match selects and applies
         * that entry as an existing group. Otherwise the name goes into the new group field with
         * the given all-users state.
         */
        private void selectGroupByName(String name, boolean allUsers) {
            boolean found = false;

            int index;
            for(index = 0; index < this.groupCombo.getItemCount(); ++index) {
                if (this.groupCombo.getItem(index).toString().trim().toLowerCase().equals(name.toLowerCase())) {
                    found = true;
                    this.groupCombo.setLastValidIndex(index);
                    this.groupCombo.setSelectedIndex(index);
                    this.applyGroupSelection(true);
                    break;
                }
            }

            if (!found) {
                this.pathField2.setText(name);
                this.allUsersCheckBox.setSelected(allUsers);
                this.allUsersCheckBox.setEnabled(true);
                this.applyFolderSelection(true, allUsers);
            } else {
                this.allUsersCheckBox.setEnabled(false);
            }

        }

        /**
         * Adds a header and the current-user groups, then a header and the all-users groups,
         * appending a space to each all-users name. A null list adds nothing, not even its header.
         * A null current-user list leaves userGroupCount at -1.
         */
        private void loadGroupItems() {
            Vector userGroupNames = this.outerPanel.action.getCurrentUserGroups();
            if (userGroupNames != null) {
                this.userGroupCount = userGroupNames.size();
                this.groupCombo.addHeader(LocalizedStrings.getString("ShortcutLocAction.currentUserGroups"));

                for(int index = 0; index < userGroupNames.size(); ++index) {
                    this.groupCombo.addItem((String)userGroupNames.elementAt(index));
                }
            }

            Vector allUsersGroupNames = this.outerPanel.action.getAllUsersGroups();
            if (allUsersGroupNames != null) {
                this.groupCombo.addHeader(LocalizedStrings.getString("ShortcutLocAction.allUsersGroups"));

                for(int index = 0; index < allUsersGroupNames.size(); ++index) {
                    this.groupCombo.addItem((String)allUsersGroupNames.elementAt(index) + " ");
                }
            }

            // Index 1 is the first entry after the leading header. It needs at least two items, so
            // an empty combo or a lone header stays unselected.
            if (this.groupCombo.getItemCount() > 1) {
                this.groupCombo.setSelectedIndex(1);
                this.groupCombo.setLastValidIndex(1);
            }

        }

        /**
         * userGroupCount starts at -1 until loadGroupItems finds a current-user list, and the
         * all-users choice starts off.
         */
        private WinShortcutPanel() {
            this.outerPanel = ShortcutLocActionPanel.this;
            this.userGroupCount = -1;
            this.allUsersSelected = false;
        }
    }
}
