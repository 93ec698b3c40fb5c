/*
 * Shows a wizard panel where the user picks features in a checkbox tree. Install mode puts an
 * install-set combo above the tree, and uninstall mode puts a prompt there instead; a titled
 * description box sits below. buildPanel() creates and lays out the widgets once, and
 * buildPanel(proxy) then loads the tree model, registers listeners and moves the combo to the
 * installer's set-to-install. Combo changes push the chosen set into the install model, and some
 * tree changes switch the combo to the custom set; every tree change re-evaluates the Next button.
 * okToContinue hands the chosen set and its variables to the installer, then reapplies the tree
 * selection to that set.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.actions.CustomizeBundles;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.AccessibleTreeNode;
import unnamed.AccessibleTreeView;
import unnamed.BidiSupport;
import unnamed.BundleTreeEvent;
import unnamed.BundleTreeListener;
import unnamed.BundleTreeModel;
import unnamed.BundleTreeNode;
import unnamed.BundleTreeView;
import unnamed.ChoiceBox;
import unnamed.ComponentFactory;
import unnamed.DebugLog;
import unnamed.TextLabel;
import unnamed.ZeroGSelectionUpdater;
import unnamed.ZeroGInstallSelectionModel;
import unnamed.LiteScrollPanel;
import unnamed.LocalizedStrings;
import unnamed.ZeroGRegistry;
import unnamed.LaunchOptions;
import unnamed.ScrollContainer;
import unnamed.SwingScrollPane;
import unnamed.Platform;
import unnamed.TextDisplay;
import unnamed.ThemeColors;
import unnamed.UIFonts;
import unnamed.UIMetrics;
import unnamed.ZeroGUninstallSelectionModel;

public class CustomizeBundlesPanel extends ZGInstallPanelProxy
{
    /**
     * Feature tree; it is created in createComponents, but it gets a model only in populateModel,
     * so code that can run earlier checks the model for null.
     */
    private BundleTreeView bundleTree;
    private final String currentInstallSetLabel;
    private TextLabel setLabel;
    private ChoiceBox installSetCombo;
    /**
     * The installer's custom set, fetched in buildPanel(); the combo text is compared with its
     * visual name to tell whether the user is in custom mode.
     */
    private InstallSet customInstallSet;
    /**
     * Set currently shown in the tree: taken from the combo by updateSelectedSet, or from the
     * installer's chosen set when there is no combo; commitSelection hands it to the installer.
     */
    private InstallSet selectedInstallSet;
    /**
     * Runs parallel to the combo items, so index i holds the set whose visual name is combo item
     * i; updateSelectedSet relies on this to map a combo index to a set.
     */
    private final Vector installSets;
    /**
     * Makes populateModel run once, so the model is created and the listeners are registered once;
     * a second run would add duplicate listeners.
     */
    private boolean loaded;
    private TextDisplay singleLabelPanel;
    private ZGGridBagContainer gridContainer;
    private ScrollContainer scrollContainer;
    private ZGBundleDescriptionText descriptionText;
    private static final VariableFacade variableFacade;
    private final String description;
    private final Installer installer;
    /**
     * True only while onItemChanged itself moves the combo to the custom set, so that
     * onInstallSetChanged ignores the change it causes.
     */
    private boolean suppressComboEvents;
    private BidiUtil bidiUtil;
    
    public CustomizeBundlesPanel(final InstallPanelAction installPanelAction) {
        super(installPanelAction);
        // Both strings are resolved once here; description is the title painted into the border of
        // the description box.
        this.currentInstallSetLabel = CustomizeBundlesPanel.variableFacade.resolveString(LocalizedStrings.getString("CustomizeBundlesPanel.currentISLbl"), false);
        this.description = CustomizeBundlesPanel.variableFacade.resolveString(LocalizedStrings.getString("CustomizeBundlesPanel.description"), false);
        this.installSets = new Vector();
        this.loaded = false;
        this.suppressComboEvents = false;
        this.installer = this.getAction().getInstaller();
    }
    
    public void buildPanel() {
        // Builds only once, and not at all when the CustomizeBundles action reports the panel as
        // disabled.
        if (super.built || !this.isActionEnabled()) {
            return;
        }
        this.customInstallSet = this.installer.getCustomInstallSet();
        this.createComponents();
        this.layoutComponents();
        // The combo exists only outside uninstall mode, because createComponents creates it only
        // there.
        if (this.installSetCombo != null) {
            this.populateInstallSetCombo();
        }
        super.built = true;
    }
    
    private boolean isActionEnabled() {
        return ((CustomizeBundles)super.panelAction).isPanelEnabled();
    }
    
    private void populateModel() {
        if (this.loaded) {
            return;
        }
        // The model must be set before addListeners, which registers the tree listener on
        // bundleTree.getModel().
        this.bundleTree.setModel(this.createModel());
        this.addListeners();
        if (this.installSetCombo == null) {
            this.selectedInstallSet = this.installer.getChosenInstallSet();
        }
        else {
            // Moves the combo to the set the installer will install, then calls the handler
            // directly so that set is loaded into the model and the Next state is computed.
            this.installSetCombo.setSelectedText(this.installer.getSetToInstall().getVisualName());
            this.onInstallSetChanged(null);
        }
        this.loaded = true;
    }
    
    public boolean buildPanel(final CustomCodePanelProxy customCodePanelProxy) {
        // A disabled action makes this return false without building anything.
        if (!this.isActionEnabled()) {
            return false;
        }
        if (!super.built) {
            this.initPanel();
        }
        this.populateModel();
        // Places the tree's scroll parent at x=30, y=35 with width 215 and height 150.
        this.bundleTree.getParent().setBounds(30, 35, 215, 150);
        this.installer.resetSizeRead();
        this.installer.getSize();
        String description = "";
        // The description box starts with the first top-level node's description; it stays empty
        // when getChild returns null.
        final BundleTreeNode firstNode = this.bundleTree.getModel().getChild(this.bundleTree.getModel().getRoot(), 0);
        if (firstNode != null) {
            description = firstNode.getDescription();
        }
        this.descriptionText.setDescription(description);
        return true;
    }
    
    private void createComponents() {
        // Uninstall mode shows the action's prompt text in place of the install-set label and
        // combo.
        if (LaunchOptions.isUninstall()) {
            final String prompt = ((CustomizeBundles)this.getAction()).getPrompt();
            this.singleLabelPanel = new TextDisplay(prompt);
        }
        else {
            this.gridContainer = new ZGGridBagContainer();
            this.setLabel = ComponentFactory.createLabel(this.currentInstallSetLabel);
            this.installSetCombo = ComponentFactory.createChoice();
            this.setLabel.setLabelFor(this.installSetCombo);
        }
        // UI mode 1 uses the lightweight scroll panel, and every other mode uses the Swing scroll
        // pane with its viewport painted white.
        if (LaunchOptions.getUiMode() == 1) {
            (this.scrollContainer = new LiteScrollPanel(1)).setBackground(Color.white);
            ((LiteScrollPanel)this.scrollContainer).setContent(this.bundleTree);
        }
        else {
            (this.scrollContainer = new SwingScrollPane(22, 32)).getViewport().setBackground(Color.white);
        }
        // The tree is created only after the scroll container, so in UI mode 1 the content is set
        // again just below, with the new tree.
        this.bundleTree = ComponentFactory.createBundleTree();
        if (LaunchOptions.getUiMode() == 1) {
            ((LiteScrollPanel)this.scrollContainer).setContent(this.bundleTree);
        }
        this.descriptionText = new ZGBundleDescriptionText(UIFonts.LABEL);
        if (this.setLabel != null) {
            this.setLabel.setFont(UIFonts.LABEL);
        }
    }
    
    /**
     * Handles check changes in the tree. In install mode, any change reported as other than
     * SELECTED switches a non-custom combo to the custom set and clears that set through
     * deselectInstallBundles. For example, unchecking a feature while the combo shows a predefined
     * set moves the combo to the custom name, and selectedInstallSet becomes customInstallSet.
     * SELECTED events never switch the set.
     */
    private void onItemChanged(final ItemEvent itemEvent) {
        if (!LaunchOptions.isUninstall()) {
            String s = this.installSetCombo.getSelectedText();
            if (itemEvent.getStateChange() != ItemEvent.SELECTED) {
                if (s != null && !s.equals(this.customInstallSet.getVisualName())) {
                    // The flag stays set only around the programmatic combo change, so the combo
                    // listener skips it; updateSelectedSet is then called explicitly instead.
                    this.suppressComboEvents = true;
                    this.installSetCombo.setSelectedText(this.customInstallSet.getVisualName());
                    this.suppressComboEvents = false;
                    this.updateSelectedSet();
                    s = this.installSetCombo.getSelectedText();
                }
                if (s != null && s.equals(this.customInstallSet.getVisualName())) {
                    this.deselectInstallBundles();
                }
            }
        }
        String description = "";
        // Only tree nodes carry a description; any other event item clears the description box.
        if (itemEvent.getItem() instanceof BundleTreeNode) {
            description = ((BundleTreeNode)itemEvent.getItem()).getDescription();
        }
        this.descriptionText.setDescription(description);
    }
    
    private void onInstallSetChanged(final ItemEvent itemEvent) {
        // When not suppressed, it rereads the combo, reloads the model with that set, repaints and
        // re-evaluates Next, in that order.
        if (!this.suppressComboEvents) {
            this.updateSelectedSet();
            this.refreshTreeModel();
            this.updateNextButton();
        }
    }
    
    private BundleTreeModel createModel() {
        // The uninstall model is built from the registry, from the UUID and product id of the
        // uninstaller's descriptor list, and from whether a checked box means uninstall.
        if (LaunchOptions.isUninstall()) {
            final ZeroGRegistry registry = ZeroGRegistry.getInstance();
            return new ZeroGUninstallSelectionModel(registry, Uninstaller.getInstance().getUninstallDescriptorList().getUUID(), Uninstaller.getInstance().getUninstallDescriptorList().getProductId(), ((CustomizeBundles)this.getAction()).getCheckMeansUninstall());
        }
        return new ZeroGInstallSelectionModel(this.installer);
    }
    
    private void layoutComponents() {
        if (this.gridContainer != null) {
            // The label and combo share row 0 of the header grid, and the combo gets all of the
            // row's horizontal weight.
            this.gridContainer.addComponent(this.setLabel, 0, 0, 1, 1, 0, new Insets(0, 0, 0, 0), 10, 0.0, 0.0);
            this.gridContainer.addComponent(this.installSetCombo, 1, 0, 0, 1, 2, new Insets(0, 10, 0, 0), 17, 1.0, 0.0);
        }
        this.scrollContainer.add(this.bundleTree);
        // both branches give the same horizontal weight
        double weightX = Platform.wideTreeLayout ? 1.0 : 1.0;
        // The row-0 component is the prompt in uninstall mode and the label-and-combo grid in
        // install mode.
        if (LaunchOptions.isUninstall()) {
            super.contentPanel.addComponent(this.singleLabelPanel, 0, 0, 0, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0, 0.0);
        }
        else {
            super.contentPanel.addComponent(this.gridContainer, 0, 0, 0, 1, 2, new Insets(0, 0, 0, 0), 17, 1.0, 0.0);
        }
        // The tree's scroll container is the only row given a last (vertical-weight) argument of
        // 1.0, so extra height goes to the tree and not to the fixed-height description box.
        super.contentPanel.addComponent(this.scrollContainer, 0, 1, 1, 1, 1, new Insets(10, 0, 0, 0), 10, weightX, 1.0);
        super.contentPanel.addComponent(this.descriptionText, 0, 2, 1, 1, 1, new Insets(0, 0, 0, 0), 10, 1.0, 0.0);
        // The bidi orientation is applied to each component added above, so right-to-left locales
        // mirror them.
        this.bidiUtil = BidiSupport.getInstance();
        this.bidiUtil.applyComponentOrientation(this.scrollContainer);
        if (LaunchOptions.isUninstall()) {
            this.bidiUtil.applyComponentOrientation(this.singleLabelPanel);
        }
        else {
            this.bidiUtil.applyComponentOrientation(this.gridContainer);
        }
        this.bidiUtil.applyComponentOrientation(this.descriptionText);
    }
    
    private void addListeners() {
        // Tree item changes go to onItemChanged, and model changes re-evaluate Next.
        this.bundleTree.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent itemEvent) {
                CustomizeBundlesPanel.this.onItemChanged(itemEvent);
            }
        });
        this.bundleTree.getModel().addBundleTreeListener(new BundleTreeListener() {
            @Override
            public void treeChanged(final BundleTreeEvent event) {
                CustomizeBundlesPanel.this.updateNextButton();
            }
        });
        // The combo listener exists only in install mode, where the combo is created.
        if (this.installSetCombo != null) {
            this.installSetCombo.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(final ItemEvent itemEvent) {
                    CustomizeBundlesPanel.this.onInstallSetChanged(itemEvent);
                }
            });
        }
    }
    
    /**
     * Next is enabled only if at least one non-root node has the expected check state. The
     * expected state is checked, except in uninstall mode when a check does not mean uninstall;
     * there it looks for an unchecked node, so keeping everything checked leaves Next disabled.
     */
    private void updateNextButton() {
        boolean expectedState = true;
        if (LaunchOptions.isUninstall() && !((CustomizeBundles)this.getAction()).getCheckMeansUninstall()) {
            expectedState = false;
        }
        final boolean matchingBundle = this.hasMatchingBundle(this.bundleTree.getModel().getRoot(), expectedState);
        // In UI mode 2 the first node's accessible name is rebuilt, with the substituted title and
        // the prompt put in front whenever no node matches.
        if (LaunchOptions.getUiMode() == 2) {
            final BundleTreeNode firstNode = this.bundleTree.getModel().getChild(this.bundleTree.getModel().getRoot(), 0);
            final AccessibleTreeNode accessibleNode = (AccessibleTreeNode)((AccessibleTreeView)this.bundleTree).getAccessibleNode(firstNode);
            if (!matchingBundle) {
                accessibleNode.setAccessibleName(VariableManager.getInstance().substitute(((CustomizeBundles)super.panelAction).getTitle()) + " " + ((CustomizeBundles)super.panelAction).getPrompt() + " " + firstNode.getName() + " " + firstNode.getDescription());
            }
            else {
                accessibleNode.setAccessibleName(firstNode.getName() + " " + firstNode.getDescription());
            }
        }
        AAMgr.getInstance().getAAFrame().getNavigationPanel().getNextButton().setEnabled(matchingBundle);
    }
    
    /**
     * Searches depth-first and stops at the first match. The root itself is never tested, so a
     * tree holding only the root returns false.
     */
    private boolean hasMatchingBundle(final BundleTreeNode node, final boolean expectedState) {
        final BundleTreeModel model = this.bundleTree.getModel();
        if (node != model.getRoot() && node.getCheckState().isChecked() == expectedState) {
            return true;
        }
        for (int childCount = model.getChildCount(node), i = 0; i < childCount; ++i) {
            if (this.hasMatchingBundle(model.getChild(node, i), expectedState)) {
                return true;
            }
        }
        return false;
    }
    
    private void refreshTreeModel() {
        // Only the install model takes an install set; for the uninstall model this call just
        // repaints.
        if (this.bundleTree.getModel() instanceof ZeroGInstallSelectionModel) {
            ((ZeroGInstallSelectionModel)this.bundleTree.getModel()).setInstallSet(this.selectedInstallSet);
        }
        this.bundleTree.repaint();
    }
    
    /**
     * Redoes the content layout and then re-evaluates the Next button.
     */
    public void relayout() {
        super.contentPanel.doLayout();
        this.updateNextButton();
    }
    
    private void updateSelectedSet() {
        if (this.installSetCombo == null) {
            // Thrown in uninstall mode, where there is no combo.
            throw new IllegalStateException("This method should never be called if the install set combo box is not being displayed by this panel.");
        }
        final String s = this.installSetCombo.getSelectedText();
        // The custom set is matched by name, because it is not placed in installSets unless it
        // passes its rules like any other set.
        if (s != null && s.equals(this.customInstallSet.getVisualName())) {
            this.selectedInstallSet = this.customInstallSet;
        }
        else {
            // With no combo selection the index is -1 and falls back to 0, the first listed set;
            // with an empty installSets, elementAt(0) throws ArrayIndexOutOfBoundsException.
            int n = this.installSetCombo.getSelectedIndex();
            if (n < 0) {
                n = 0;
            }
            this.selectedInstallSet = (InstallSet)this.installSets.elementAt(n);
        }
    }
    
    private void populateInstallSetCombo() {
        if (this.installSetCombo == null) {
            throw new IllegalStateException("This method should never be called if the install set combo box is not being displayed by this panel.");
        }
        this.installSetCombo.removeAllItems();
        final Enumeration elements = this.installer.getInstallSets().elements();
        while (elements.hasMoreElements()) {
            final InstallSet installSet = (InstallSet)elements.nextElement();
            // The do-not-install rules are removed from each set before checkRules runs; a set
            // that fails its rules is left out of both the combo and installSets, which keeps
            // their indexes aligned.
            this.installer.removeDoNotInstallRules(installSet);
            if (!installSet.checkRules()) {
                continue;
            }
            this.installSets.addElement(installSet);
            this.installSetCombo.addItem(installSet.getVisualName());
        }
    }
    
    /**
     * Adds the bundles selected in the tree to the selected install set.
     */
    public void resetSelection() {
        this.applySelection(true);
    }
    
    /**
     * The argument picks the direction: true adds selected bundles to selectedInstallSet, and
     * false removes deselected ones. The uninstall model instead applies its state to the
     * Uninstaller. Nothing happens before a model is loaded, and an unknown model type is only
     * logged.
     */
    public void applySelection(final boolean b) {
        if (this.bundleTree == null || this.bundleTree.getModel() == null) {
            return;
        }
        if (this.bundleTree.getModel() instanceof ZeroGInstallSelectionModel) {
            final ZeroGSelectionUpdater setSync = new ZeroGSelectionUpdater((ZeroGInstallSelectionModel)this.bundleTree.getModel());
            if (b) {
                setSync.addSelected(this.selectedInstallSet);
            }
            else {
                setSync.removeDeselected(this.selectedInstallSet);
            }
        }
        else if (this.bundleTree.getModel() instanceof ZeroGUninstallSelectionModel) {
            ((ZeroGUninstallSelectionModel)this.bundleTree.getModel()).applyTo(Uninstaller.getInstance());
        }
        else {
            DebugLog.log("invalid model: " + this.bundleTree.getModel().getClass().getName());
        }
    }
    
    private void deselectInstallBundles() {
        // Empties the custom set's features first, then runs the removal pass against
        // selectedInstallSet.
        this.customInstallSet.removeAllFeatures();
        this.applySelection(false);
    }
    
    public boolean commitSelection() {
        // If the combo still shows the custom set, its features are rebuilt from the tree again
        // before the set is handed to the installer.
        if (!LaunchOptions.isUninstall()) {
            final String selectedName = this.installSetCombo.getSelectedText();
            if (selectedName != null && selectedName.equals(this.customInstallSet.getVisualName())) {
                this.deselectInstallBundles();
            }
        }
        // After the set is handed over, the install-set variables are recorded and the installer's
        // size reading is reset; the method always returns true.
        this.installer.setSetToInstall(this.selectedInstallSet);
        this.recordInstallSetInfo(this.selectedInstallSet);
        this.installer.resetSizeRead();
        return true;
    }
    
    public boolean okToContinue() {
        // The commit runs first, then the tree's selected bundles are added back to the set; this
        // method always returns true.
        this.commitSelection();
        this.resetSelection();
        return true;
    }
    
    private void recordInstallSetInfo(final InstallSet installSet) {
        if (!LaunchOptions.isUninstall()) {
            // A set whose install name matches the localized custom name, ignoring case, is
            // recorded as CUSTOMIZED_SET; any other set uses its own short name.
            final String shortName = installSet.getInstallSetName().equalsIgnoreCase(LocalizedStrings.getString("CustomizeBundlesPanel.custom.visualName")) ? "CUSTOMIZED_SET" : installSet.getShortName();
            // Variables are written only when the model is the install model, since
            // getSelectedBundles returns null otherwise.
            if (this.getSelectedBundles() != null) {
                this.installer.addInstallSetInfoToVariables(installSet, shortName, this.getSelectedBundles().elements());
            }
        }
        else {
            ((ZeroGUninstallSelectionModel)this.bundleTree.getModel()).updateVariables();
        }
    }
    
    public Vector getSelectedBundles() {
        // Returns null for the uninstall model and before any model is set, because instanceof is
        // false for null.
        if (this.bundleTree.getModel() instanceof ZeroGInstallSelectionModel) {
            return ((ZeroGInstallSelectionModel)this.bundleTree.getModel()).getSelectedFeatures();
        }
        return null;
    }
    
    public String getTitleProxy() {
        // The title has its variables substituted; the accessible description below returns the
        // prompt as is.
        return VariableManager.getInstance().substitute(((CustomizeBundles)super.panelAction).getTitle());
    }
    
    public String getAccessibleDescriptionProxy() {
        return ((CustomizeBundles)super.panelAction).getPrompt();
    }
    
    static {
        // One variable facade is shared by every instance and is used to resolve the label strings
        // at construction.
        variableFacade = VariableFacade.getInstance();
    }
    
    /**
     * Description box: a text area framed by a hand-painted border with the panel's description
     * string as its title. All four size queries keep the width from the superclass but fix the
     * height at UIMetrics.descriptionHeight + 10, so layout never stretches it vertically.
     */
    private class ZGBundleDescriptionText extends ZGGridBagContainer
    {
        private final TextDisplay textArea;
        private final Font font;
        private final int lineHeight;
        
        public ZGBundleDescriptionText(final Font font) {
            this.textArea = new TextDisplay();
            this.font = font;
            // The title font's line height gives the text area's top inset, the border's vertical
            // offset and the title baseline.
            this.lineHeight = this.getFontMetrics(font).getHeight();
            this.textArea.setFont(UIFonts.messageFont);
            CustomizeBundlesPanel.this.bidiUtil = BidiSupport.getInstance();
            if (!CustomizeBundlesPanel.this.bidiUtil.getOrientation().isLeftToRight()) {
                this.textArea.setComponentOrientation(java.awt.ComponentOrientation.RIGHT_TO_LEFT);
            }
            // The top inset of one line height leaves room for the title, and the bottom inset of
            // 4 keeps text off the border.
            this.addComponent(this.textArea, 0, 0, 0, 0, 1, new Insets(this.lineHeight, 0, 4, 0), 18, 1.0, 1.0);
        }
        
        public void setDescription(final String s) {
            // The text passes through bidi orientText before display.
            this.textArea.setText(CustomizeBundlesPanel.this.bidiUtil.orientText(s));
        }
        
        public Dimension getSize() {
            final Dimension size = super.getSize();
            return new Dimension(size.width, UIMetrics.descriptionHeight + 10);
        }
        
        public Dimension getMaximumSize() {
            final Dimension maximumSize = super.getMaximumSize();
            return new Dimension(maximumSize.width, UIMetrics.descriptionHeight + 10);
        }
        
        public Dimension getMinimumSize() {
            final Dimension minimumSize = super.getMinimumSize();
            return new Dimension(minimumSize.width, UIMetrics.descriptionHeight + 10);
        }
        
        public Dimension getPreferredSize() {
            final Dimension preferredSize = super.getPreferredSize();
            return new Dimension(preferredSize.width, UIMetrics.descriptionHeight + 10);
        }
        
        @Override
        public void paint(final Graphics graphics) {
            graphics.setFont(this.font);
            // Before painting, the box and its text area are resized to the parent's current
            // width, so the width follows the parent on every paint.
            final int width = this.getParent().getSize().width;
            this.setSize(width, this.getSize().height);
            this.textArea.setSize(width, this.textArea.getSize().height);
            super.paint(graphics);
            Color shadow;
            Color highlight;
            Color titleBackground;
            // The border's top edge lies at lineHeight / 2 + 2, through the middle of the title;
            // with lineHeight 16 it is at y=10. The title background is then painted behind the
            // title so the line does not run through the text.
            if (Platform.flatBorders || Platform.getPlatformType() == 2) {
                // The title background is the frame configurator's panel background when a
                // configurator exists, and the theme's panel background otherwise.
                titleBackground = ((CustomizeBundlesPanel.this.installer.getInstallFrameConfigurator() != null) ? CustomizeBundlesPanel.this.installer.getInstallFrameConfigurator().getInstallPanelBackground() : ThemeColors.getPanelBackground());
                graphics.setColor(ThemeColors.getPanelBackground().darker().darker());
                if (Platform.flatBorders) {
                    graphics.drawRect(1, this.lineHeight / 2 + 2, this.getSize().width - 3, this.getSize().height - (this.lineHeight / 2 + 2) - 3);
                }
                else {
                    graphics.drawRect(0, this.lineHeight / 2 + 2, this.getSize().width - 1, this.getSize().height - (this.lineHeight / 2 + 2) - 1);
                }
                graphics.setColor(titleBackground);
                if (!CustomizeBundlesPanel.this.bidiUtil.getOrientation().isLeftToRight()) {
                    // In right-to-left mode the title patch is mirrored; with width 300 and a
                    // title 80 wide it covers x=201 to 293, matching 7 to 99 in left-to-right
                    // mode.
                    graphics.fillRect(this.getSize().width - graphics.getFontMetrics().stringWidth(CustomizeBundlesPanel.this.description) - 19, 0, 12 + graphics.getFontMetrics().stringWidth(CustomizeBundlesPanel.this.description), this.lineHeight);
                }
                else {
                    graphics.fillRect(7, 0, 12 + graphics.getFontMetrics().stringWidth(CustomizeBundlesPanel.this.description), this.lineHeight);
                }
            }
            else {
                shadow = ThemeColors.getPanelBackground().darker();
                highlight = ThemeColors.getPanelBackground().brighter();
                titleBackground = ((CustomizeBundlesPanel.this.installer.getInstallFrameConfigurator() != null) ? CustomizeBundlesPanel.this.installer.getInstallFrameConfigurator().getInstallPanelBackground() : ThemeColors.getPanelBackground());
                graphics.setColor(shadow);
                // The non-flat border is etched: a darker rectangle plus a brighter one offset by
                // one pixel; two background lines then cover both rectangles under the title.
                graphics.drawRect(0, this.lineHeight / 2 + 2, this.getSize().width - 2, this.getSize().height - (this.lineHeight / 2 + 2) - 2);
                graphics.setColor(highlight);
                graphics.drawRect(1, this.lineHeight / 2 + 3, this.getSize().width - 2, this.getSize().height - (this.lineHeight / 2 + 2) - 2);
                graphics.setColor(titleBackground);
                graphics.drawLine(7, this.lineHeight / 2 + 2, 12 + graphics.getFontMetrics().stringWidth(CustomizeBundlesPanel.this.description), this.lineHeight / 2 + 2);
                graphics.setColor(titleBackground);
                graphics.drawLine(7, this.lineHeight / 2 + 3, 12 + graphics.getFontMetrics().stringWidth(CustomizeBundlesPanel.this.description), this.lineHeight / 2 + 3);
            }
            graphics.setColor(Color.black);
            int n = 0;
            // Flat borders, or a platform asking for an offset title, shift the title 2 pixels
            // right and 2 pixels up.
            if (Platform.flatBorders || Platform.offsetGroupTitle) {
                n = 2;
            }
            if (!CustomizeBundlesPanel.this.bidiUtil.getOrientation().isLeftToRight()) {
                // The right-to-left title is right-aligned 10 pixels from the edge; with width
                // 300, a title 80 wide and n=0 it starts at x=210.
                graphics.drawString(CustomizeBundlesPanel.this.description, this.getSize().width - 10 - graphics.getFontMetrics().stringWidth(CustomizeBundlesPanel.this.description) + n, this.lineHeight - n);
            }
            else {
                graphics.drawString(CustomizeBundlesPanel.this.description, 10 + n, this.lineHeight - n);
            }
        }
    }
}
