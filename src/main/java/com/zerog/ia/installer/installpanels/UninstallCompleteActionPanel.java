/*
 * Builds the closing uninstall panel: a success or incomplete status message, optionally the list
 * of entries that could not be removed, a reboot message and, when a restart is needed and the
 * user may choose, yes and no restart buttons. The first call to buildPanel(CustomCodePanelProxy)
 * lays everything out, and panelBuilt makes later calls return at once. The Uninstaller's results
 * load lazily on the first hasIncompleteUninstall call: duplicates are dropped, then file and
 * folder entries whose paths no longer exist are removed. That filtering can set
 * $UNINSTALL_SUCCESS$ to SUCCESS. The restart choice is written to $USER_REQUESTED_RESTART$.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.actions.DisplayMessage;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.UninstallCompleteAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Vector;

import unnamed.BidiSupport;
import unnamed.ZeroGButtonGroup;
import unnamed.ComponentFactory;
import unnamed.Platform;
import unnamed.UIFonts;
import unnamed.TextDisplay;
import unnamed.UIRadioButton;
import unnamed.LocalizedStrings;
import unnamed.ZeroGTextArea;

public class UninstallCompleteActionPanel extends InstallCompleteActionPanel
    implements ItemListener {

    private ZeroGTextArea fileListArea;
    private Uninstaller uninstaller = null;

    private UIRadioButton restartYesButton;
    private UIRadioButton restartNoButton;
    private ZeroGButtonGroup restartButtonGroup;
    /**
     * Makes loadResults run only once, so the filtering and any change to $UNINSTALL_SUCCESS$
     * happen a single time.
     */
    private boolean resultsLoaded = false;
    private String[] results = null;
    private TextDisplay rebootLabel;
    /**
     * Separate from the inherited built flag, which the no-argument buildPanel sets without
     * building anything.
     */
    private boolean panelBuilt = false;

    public UninstallCompleteActionPanel(InstallPanelAction action) {
        super(action);
    }

    public boolean buildPanel(CustomCodePanelProxy panel) {
        if (!panelBuilt) {
            AAMgr.getInstance().setExitButtonEnabled(((DisplayMessage) panelAction).isExitButtonEnabled());

            UninstallCompleteAction action = (UninstallCompleteAction) getAction();
            // rawRow is the next grid row. T is the top inset: 0 for the first item placed and 10
            // for every item after it.
            int rawRow = 0;
            int T = 0;
            if (action.getShowsInstallStatusMessage()) {
                // getStatusMessage goes through hasIncompleteUninstall, so results are loaded and
                // filtered before the success or incomplete message is picked.
                String message = getStatusMessage();
                action.setMessage(message);
                BidiUtil bidiUtil = BidiSupport.getInstance();

                // Bidi-aware text and alignment
                messageLabel = new TextDisplay(bidiUtil.orientText(message),
                                                                               bidiUtil.mapJustification(0),
                                                                               3);

                contentPanel.addComponent(messageLabel, 0, rawRow, 0, 1, 1, new Insets(T, 0, 0, 0), 18, 1.0, 0.0);
                T = 10;
            }

            // If the status message is off, this check is the first to load results, so results is
            // non-null before the loop.
            if (shouldShowFileList()) {
                rawRow++;
                fileListArea = ComponentFactory.createTextArea(true);
                fileListArea.setEditable(false);
                fileListArea.setFont(UIFonts.textAreaFont);
                fileListArea.setText("");

                for (int i = 0; i < results.length; i++) {
                    fileListArea.append(results[i] + "\n");
                }

                contentPanel.addComponent(fileListArea, 0, rawRow, 0, 1, 1, new Insets(T, 0, 0, 0), 10, 1.0, 1.0);

                T = 10;
            }

            rebootLabel = new TextDisplay(getRebootMessage());

            // The buttons are created here but placed below the reboot message. The variable is
            // preset to YES to match the default selection, because itemStateChanged updates it
            // only when a selection changes.
            if (shouldAskRestart() && action.getAllowUserChoice()) {
                restartNoButton = ComponentFactory.createRadioButton(LocalizedStrings.getString("UFinal.restartNoMessage"));
                restartYesButton = ComponentFactory.createRadioButton(LocalizedStrings.getString("UFinal.restartYesMessage"));
                restartButtonGroup = ComponentFactory.createToggleGroup();
                restartButtonGroup.addButton(restartNoButton);
                restartButtonGroup.addButton(restartYesButton);
                restartYesButton.setSelected(true);
                restartNoButton.setSelected(false);
                addRestartListeners();
                VariableFacade.getInstance().setVariable("$USER_REQUESTED_RESTART$", "YES");
            }

            if (action.getShowsRebootStatusMessage()) {
                rawRow++;
                contentPanel.addComponent(rebootLabel, 0, rawRow, 1, 1, 2, new Insets(T, 0, 0, 0), 10, 1.0, 0.0);
                T = 10;

            }

            // Same condition as above. The yes button goes in the row above the no button.
            if (shouldAskRestart() && action.getAllowUserChoice()) {
                rawRow++;
                contentPanel.addComponent(restartYesButton, 0, rawRow, 1, 1, 2, new Insets(T, 0, 0, 0), 10, 1.0, 0.0);
                rawRow++;
                contentPanel.addComponent(restartNoButton, 0, rawRow, 1, 1, 2, new Insets(10, 0, 0, 0), 10, 1.0, 0.0);
                T = 10;
            }

            rawRow++;
            // The filler's vertical weight of 1 takes the leftover height, which keeps the content
            // at the top.
            contentPanel.addComponent(ComponentFactory.createFiller(), 0, rawRow, 1, 0, 1, new Insets(0, 0, 0, 0), 10, 1.0, 1.0);

            panelBuilt = true;
        }

        return true;
    }

    /**
     * Only marks the panel as built. The components are laid out in
     * buildPanel(CustomCodePanelProxy).
     */
    public void buildPanel() {
        built = true;
    }

    private void addRestartListeners() {
        restartNoButton.addItemListener(this);
        restartYesButton.addItemListener(this);
    }

    public void reset() {
    }

    private boolean shouldAskRestart() {
        return (isRestartNeeded() && Uninstaller.getInstance()
            .getAsksUserAboutRestart());
    }

    private boolean isRestartNeeded() {
        String restartStatus;
        // On platforms without restart support, the user is never asked about a restart.
        if (!Platform.restartSupported) {
            return false;
        }

        restartStatus = VariableFacade.getInstance()
            .substitute("$RESTART_NEEDED$");
        // For example, "YES_RECOMMENDED" gives true, while "NO" or any other value gives false.
        return (restartStatus.equals("YES_REQUIRED") || restartStatus
            .equals("YES_RECOMMENDED"));
    }

    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();
        // Events from any other source are ignored.
        if ((source == restartYesButton) || (source == restartNoButton)) {
            String sMustRestart = "";
            if (restartYesButton.isSelected()) {
                sMustRestart = "YES";
            } else {
                sMustRestart = "NO";
            }
            VariableFacade.getInstance().setVariable("$USER_REQUESTED_RESTART$", sMustRestart);
        }
    }

    private boolean hasIncompleteUninstall() {
        if (!resultsLoaded) {
            loadResults();
        }
        // Reads the variable after filtering. If every listed path is already gone,
        // filterUnhandledFiles has set it to SUCCESS, and this returns false.
        return VariableManager.getInstance().getVariableString("$UNINSTALL_SUCCESS$").equals("INCOMPLETE");
    }

    private void loadResults() {
        if (uninstaller == null) {
            uninstaller = Uninstaller.getInstance();
        }
        results = uninstaller.getResultArray();
        // Duplicates are removed first so each path is checked on disk only once.
        removeDuplicates();
        filterUnhandledFiles();
        resultsLoaded = true;
    }

    /**
     * Removes the folder and file entries whose paths no longer exist, and
     * marks the uninstall as successful when nothing is left.
     */
    private void filterUnhandledFiles() {
        Vector filteredResults = new Vector();
        for (int i = 0; i < results.length; i++) {
            // Keeps a folder entry only if the path after the folder prefix still exists.
            if (results[i].startsWith(LocalizedStrings
                .getString("UninstallMgr.UnableFolder"))) {
                String path = Uninstaller.stripFolderPrefix(results[i]);
                if (new File(path.trim()).exists()) {
                    filteredResults.add(results[i]);
                }
            } else if (results[i].startsWith(LocalizedStrings
                .getString("UninstallMgr.UnableFile"))) {
                // Skips the localized prefix plus one separator character. With a 10-character
                // prefix, the path starts at index 11 and is trimmed before the existence check.
                String path = results[i].substring(LocalizedStrings.getString(
                    "UninstallMgr.UnableFile").length() + 1, results[i].length());
                if (new File(path.trim()).exists()) {
                    filteredResults.add(results[i]);
                }
            } else {
                // Entries with neither prefix are kept unchanged.
                filteredResults.add(results[i]);
            }
        }

        results = new String[filteredResults.size()];
        filteredResults.copyInto(results);

        // Only an empty list, with no entries of any kind left, marks the uninstall as successful.
        if (filteredResults.isEmpty()) {
            VariableManager.getInstance().setVariableString("$UNINSTALL_SUCCESS$", "SUCCESS");
        }
    }

    private void removeDuplicates() {
        Vector cleanResults = new Vector();
        // A null result array becomes an empty array instead of failing.
        for (int i = 0; (results != null) && (i < results.length); i++) {
            // Vector.contains compares with equals, so the first copy of each string is kept in
            // its original order.
            if (!cleanResults.contains(results[i])) {
                cleanResults.addElement(results[i]);
            }
        }

        results = new String[cleanResults.size()];
        cleanResults.copyInto(results);
    }

    public String getStatusMessage() {
        if (!hasIncompleteUninstall()) {
            return ((UninstallCompleteAction) getAction()).getUninstallSuccessMessage();
        } else {
            return ((UninstallCompleteAction) getAction()).getUninstallIncompleteMessage();
        }
    }

    public String getRebootMessage() {
        // Substitutes the variable again for each test. Any value other than the three listed
        // returns an empty message.
        if (VariableFacade.getInstance().substitute("$RESTART_NEEDED$")
            .equals("YES_REQUIRED")) {
            return ((UninstallCompleteAction) getAction()).getRebootRequiredMessage();
        }

        if (VariableFacade.getInstance().substitute("$RESTART_NEEDED$")
            .equals("YES_RECOMMENDED")) {
            return ((UninstallCompleteAction) getAction()).getRebootRecommendedMessage();
        }

        if (VariableFacade.getInstance().substitute("$RESTART_NEEDED$")
            .equals("NO")) {
            return ((UninstallCompleteAction) getAction()).getRebootNotNeededMessage();
        }

        return "";
    }

    private boolean shouldShowFileList() {
        // The list appears only for an incomplete uninstall, and only if the action allows it.
        return hasIncompleteUninstall() && ((UninstallCompleteAction) getAction()).getShowsUnhandledFileList();
    }
}
