package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.UninstallAllOrFeaturesAction;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.VariableFacade;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import unnamed.BidiSupport;
import unnamed.ZeroGButtonGroup;
import unnamed.ComponentFactory;
import unnamed.ZeroGImageToggleButton;
import unnamed.ZeroGImages;
import unnamed.TextLabel;
import unnamed.ZeroGOptionBox;
import unnamed.ZeroGPanel;

/**
 * Panel that lets the user choose between removing everything and removing selected features. The
 * choice is pushed into the action through a shared item listener.
 */
public class UninstallAllOrFeaturesPanel extends ZGInstallPanelProxy {

  private TextLabel instructionLabel;
  private ZeroGPanel contentPanel;
  private ZeroGImageToggleButton allButton;
  private ZeroGImageToggleButton someButton;
  private ZeroGOptionBox allOption;
  private ZeroGOptionBox someOption;
  public VariableFacade variables = VariableFacade.getInstance();
  private String allLabel = "";
  private String allDescription = "";

  private String someLabel = "";

  private String someDescription = "";

  private String instructions = "";

  public ItemListener itemListener;
  private transient Installer installer;


  public UninstallAllOrFeaturesPanel(InstallPanelAction action) {
    super(action);
    installer = action.getInstaller();
  }

  /**
   * Initializer method.  This method calls other initializer methods to
   * create options, setup listeners and layout the panel, respectively.
   */
  public void buildPanel() {
    // The order is required: the listeners attach to the buttons and the layout places the option
    // boxes, and both are created in createOptions.
    createOptions();
    addListeners();
    layoutPanel();
  }

  /**
   * Creates the two option boxes for all and some using the images
   * found in the action.
   */
  public void createOptions() {
    ZeroGButtonGroup bgroupAllSome = ComponentFactory.createToggleGroup();

    // panelAction may still be unset when this runs, so the action is fetched from the proxy
    // instead.
    if (panelAction == null) {
      panelAction = getAction();
    }

    // Any failure in the cast or the image loading is only printed, and construction continues.
    try {
      UninstallAllOrFeaturesAction action = (UninstallAllOrFeaturesAction) panelAction;
      String allImageName = action.getAllImageName();
      String someImageName = action.getSomeImageName();
      allButton = ComponentFactory.createImageButton(ZeroGImages.loadScaledImage(allImageName, 32, 32));
      someButton = ComponentFactory.createImageButton(ZeroGImages.loadScaledImage(someImageName, 32, 32));

    } catch (Exception ex) {
      System.err.println(ex);
      ex.printStackTrace();
    }

    bgroupAllSome.addButton(allButton);
    bgroupAllSome.addButton(someButton);

    // Parse the mnemonics in the option labels
    MnemonicString msAllLabaelString = new MnemonicString(allLabel);
    MnemonicString msSomeLabaelString = new MnemonicString(someLabel);

    // allLabel and someLabel are still empty strings here. The real names and descriptions are set
    // later in buildPanel(CustomCodePanelProxy).
    allOption = new ZeroGOptionBox(allButton,
                                                                            msAllLabaelString.toString(),
                                                                            allDescription);
    someOption = new ZeroGOptionBox(someButton,
                                                                              msSomeLabaelString.toString(),
                                                                              someDescription);
    // This runs before addListeners, so preselecting "all" sends no event to the action.
    allButton.setSelected(true);
  }

  /**
   * Overrides applyAction() in ZGInstallPanelProxy.  Simply sets the text in the
   * component from data set in the IAAction.
   */
  public boolean buildPanel(CustomCodePanelProxy panel) {
    // Components are created on first use so that their text can be set below.
    if (!built) initPanel();
    UninstallAllOrFeaturesAction action = (UninstallAllOrFeaturesAction) getAction();
    allOption.setName(new MnemonicString(action.getAllLabel()).toString());
    allOption.setDescription(action.getAllDescription());

    someOption.setName(new MnemonicString(action.getSomeLabel()).toString());
    someOption.setDescription(action.getSomeDescription());

    BidiUtil bidiUtil = BidiSupport.getInstance();
    // The instruction text is replaced here because layoutPanel built the label from the empty
    // instructions field.
    instructionLabel.setText(bidiUtil.orientText(action.getInstructions()));

    return true;
  }

  /**
   * Adds a listener to both all and some options.  The listener tells the action
   * whether the "all" option is selected.
   */
  private void addListeners() {

    // One listener serves both buttons. It always reads the current state of allButton, so an
    // event from either button stores the same value.
    itemListener = new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        UninstallAllOrFeaturesAction action = (UninstallAllOrFeaturesAction) getAction();
        boolean isSelected = allButton.isSelected();
        action.setUninstallAll(isSelected);
      }
    };

    allButton.addItemListener(itemListener);
    someButton.addItemListener(itemListener);
  }

  /**
   * Lays out the all or some buttons along with the instruction text.
   */
  private void layoutPanel() {
    BidiUtil bidiUtil = BidiSupport.getInstance();
    contentPanel = new ZeroGPanel();
    contentPanel.setLayout(new GridLayout(2, 1));
    contentPanel.add("Center", allOption);
    contentPanel.add("Center", someOption);
    int margin = 15;

    // Right-to-left orientation gets reoriented text and a different alignment value.
    if (!bidiUtil.getOrientation().isLeftToRight()) {
      instructionLabel = ComponentFactory.createAlignedLabel(bidiUtil.orientText(instructions), 4);
    }
    else {
      instructionLabel = ComponentFactory.createAlignedLabel(instructions, 2);
    }

    getContentPanel().addComponent(instructionLabel, 0, 0, 1, 1, 1, new Insets(0, margin, 0, 0), GridBagConstraints.WEST, 1.0, 0.0);
    // The doubled top inset (30 pixels) separates the options from the instructions. A vertical
    // weight of 1 gives the options any spare height.
    getContentPanel().addComponent(contentPanel, 0, 1, 1, 1, 1, new Insets(margin * 2, margin, 0, 0), GridBagConstraints.CENTER, 1.0, 1.0);
    bidiUtil.applyComponentOrientation(getContentPanel());
  }

  /**
   * Uninstall all or features panel should always allow the user to proceed.
   */
  public boolean isNextEnabled() {
    return true;
  }

  /**
   * Uninstall all or features panel should always allow the user to proceed.
   */
  public boolean canFinish() {
    return isNextEnabled();
  }

  /**
   * Returns the title of the panel as set by the user in the IAAction dialog.
   */
  public String getTitleProxy() {
    // This assumes panelAction is an UninstallAllOrFeaturesAction. Variables in the title are
    // substituted on every call.
    String title = ((UninstallAllOrFeaturesAction) panelAction).getStepTitle();
    title = VariableFacade.getInstance().substitute(title);
    return title;
  }

  public static ZeroGImageToggleButton getAllButton(UninstallAllOrFeaturesPanel uninstallallorfeaturespanel) {
    return uninstallallorfeaturespanel.allButton;
  }
}
