/*
 * Prompts for a serial number and checks it when the user moves on. buildPanel() lays out optional
 * additional text, the prompt and the input field; buildPanel(proxy) stores the proxy, refreshes
 * the texts and clears the result variables. okToContinue accepts a blank entry when the action
 * allows it, or else validates the entry with SerialNumberManager using settings decoded from the
 * SetSerialNumber action, and then records the matched products in installer variables. Pressing
 * Enter in the field clicks AAMgr.nextButton.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.api.priv.ZGInstallPanelProxy;
import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.actions.SetSerialNumber;
import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.MnemonicString;
import com.zerog.ia.installer.util.ReplayVariableManager;
import com.zerog.ia.installer.util.SerialNumberManager;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableSnapshotManager;
import com.zerog.ui.gui.iStandardDialog;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import unnamed.BidiSupport;
import unnamed.ComponentFactory;
import unnamed.ComponentListProvider;
import unnamed.DialogFactory;
import unnamed.Frames;
import unnamed.LocalizedStrings;
import unnamed.TextDisplay;
import unnamed.UIFonts;
import unnamed.TextLabel;

public class SerialNumberInstallPanel extends ZGInstallPanelProxy implements KeyListener, ComponentListProvider {
  private CustomCodePanelProxy proxy;
  private TextLabel promptLabel;
  private boolean initialized;
  private JTextField inputField;
  private TextDisplay additionalText;
  private BidiUtil bidiUtil = BidiSupport.getInstance();
  
  public SerialNumberInstallPanel(final InstallPanelAction installPanelAction) {
    super(installPanelAction);
    this.initialized = false;
  }
  
  private void addInputListener() {
    this.inputField.addKeyListener(this);
  }
  
  /**
   * Registers the serial-number variable with the snapshot and replay managers before the widgets
   * are built; the prompt label is tied to the input field and shows its mnemonic.
   */
  public void buildPanel() {
    final SetSerialNumber action = (SetSerialNumber)this.getAction();
    VariableSnapshotManager.getInstance().registerVariable(action.getSerialNumberEntered());
    ReplayVariableManager.getInstance().registerVariable(action.getSerialNumberEntered());
    final MnemonicString mnemonicString = new MnemonicString(((SetSerialNumber) this.getAction()).getPrompt());
    this.promptLabel = ComponentFactory.createLabel(this.bidiUtil.applyTextOrientation(mnemonicString.toString(), this.bidiUtil.getOrientation()));
    this.promptLabel.setFont(UIFonts.LABEL);
    this.inputField = ComponentFactory.createTextField();
    this.promptLabel.setLabelFor(this.inputField);
    this.promptLabel.setDisplayedMnemonic(mnemonicString.getMnemonicChar());
    final String additionalText = ((SetSerialNumber) this.getAction()).getAdditionalText();
    // Additional text takes row 0 only when it is not blank; otherwise row 0 stays empty.
    if (additionalText != null && !additionalText.trim().equals("")) {
      this.additionalText = new TextDisplay(this.bidiUtil.orientText(((SetSerialNumber) this.getAction()).getAdditionalText()));
      final ZGGridBagContainer content = this.contentPanel;
      final TextDisplay textDisplay = this.additionalText;
      final Insets insets = new Insets(0, 0, 0, 0);
      content.addComponent(textDisplay, 0, 0, 0, 1, 1, insets, 18, 1.0, 0.0);
    }
    // The prompt sits on row 1, with different insets and constraint values for right-to-left; the
    // input field goes on row 2 in both cases.
    if (this.bidiUtil.getOrientation().isLeftToRight()) {
      final ZGGridBagContainer content = this.contentPanel;
      final Component component = this.promptLabel;
      final Insets insets2 = new Insets(5, 0, 0, 0);
      content.addComponent(component, 0, 1, 0, 1, 2, insets2, 17, 1.0, 0.0);
    }
    else {
      final ZGGridBagContainer content = this.contentPanel;
      final Component component2 = this.promptLabel;
      final Insets insets3 = new Insets(7, 10, 0, 0);
      content.addComponent(component2, 0, 1, 1, 1, 0, insets3, 13, 0.0, 0.0);
    }
    final ZGGridBagContainer content = this.contentPanel;
    final Component component3 = this.inputField;
    final Insets insets4 = new Insets(0, 0, 0, 0);
    content.addComponent(component3, 0, 2, 0, 1, 2, insets4, 11, 1.0, 1.0);
    // Marks the panel as built, so buildPanel(proxy) skips initPanel.
    this.addInputListener();
    super.built = true;
  }
  
  /**
   * Refreshes the prompt and additional text on every call, then sets the entered serial, the
   * matching product and Product_0 to null so earlier results do not carry over.
   */
  public boolean buildPanel(final CustomCodePanelProxy proxy) {
    if (!super.built) {
      this.initPanel();
    }
    this.proxy = proxy;
    final MnemonicString mnemonicString = new MnemonicString(((SetSerialNumber) this.getAction()).getPrompt());
    this.promptLabel.setText(this.bidiUtil.orientText(mnemonicString.toString()));
    if (this.additionalText != null) {
      this.additionalText.setText(this.bidiUtil.orientText(((SetSerialNumber) this.getAction()).getAdditionalText()));
    }
    this.proxy.setVariable(((SetSerialNumber) this.getAction()).getSerialNumberEntered(), null);
    this.proxy.setVariable(((SetSerialNumber) this.getAction()).getMatchingProduct(), null);
    this.proxy.setVariable("Product_0", null);
    return true;
  }
  
  private void showError(final String message) {
    final iStandardDialog dialog = DialogFactory.createStandardDialog(Frames.findFrame(this.contentPanel), LocalizedStrings.get("SerialNumberInstallPanel.errDialog.title"), LocalizedStrings.get("SerialNumberInstallPanel.errDialog.label"), message);
    dialog.setDefaultButtonLabel(LocalizedStrings.get("SerialNumberInstallPanel.okStr"));
    dialog.setVisible(true);
  }
  
  public boolean okToContinue() {
    // The untrimmed text is tested, so input of only spaces is not blank; it goes on to validation
    // with an empty trimmed value.
    if (this.inputField.getText().length() == 0) {
      if (((SetSerialNumber) this.getAction()).getAllowBlankInput()) {
        this.clearVariables();
        return true;
      }
      this.showError(LocalizedStrings.get("SerialNumberInstallPanel.sNoToContinueStr"));
      this.inputField.requestFocus();
      return false;
    }
    else {
      // The seed is set three times: a fixed start value, then a value decoded from the action's
      // seed string, and again before matching. Each setting is decoded from a substituted action
      // string, and a decoded value that is not a number makes parseInt throw
      // NumberFormatException.
      final SerialNumberManager serialNumberManager = new SerialNumberManager();
      int seed = 679834;
      serialNumberManager.setSeed(seed);
      final SetSerialNumber setSerialNumber = (SetSerialNumber)this.getAction();
      seed = Integer.parseInt(serialNumberManager.decodeValue(VariableFacade.getInstance().substitute(setSerialNumber.getSeedStr()), 3, 8));
      serialNumberManager.setSeed(seed);
      final String text = this.inputField.getText().trim();
      final boolean prefix = ((SetSerialNumber) this.getAction()).getPrefix();
      final int productCount = Integer.parseInt(serialNumberManager.decodeNumber(VariableFacade.getInstance().substitute(setSerialNumber.getNoOfProductsStr()), 10));
      final String staticString = serialNumberManager.decodeValue(VariableFacade.getInstance().substitute(setSerialNumber.getStaticStringStr()), 5, 15);
      final int digitCount = Integer.parseInt(serialNumberManager.decodeNumber(VariableFacade.getInstance().substitute(setSerialNumber.getNoOfDigitsStr()), 5));
      serialNumberManager.setSeed(seed);
      // The length argument is the digit count plus the static string's length; the result holds
      // one flag per product.
      final boolean[] matches = serialNumberManager.matchProducts(text, productCount, prefix, staticString, digitCount + staticString.length());
      // Becomes 0 as soon as any product flag is true.
      int noneMatched = 1;
      for (int i = 0; i < matches.length; ++i) {
        if (matches[i]) {
          noneMatched = 0;
        }
      }
      if (noneMatched == 0) {
        this.setProductVariables(matches);
        return true;
      }
      this.showError(LocalizedStrings.get("SerialNumberInstallPanel.errDialog.narrative"));
      this.inputField.requestFocus();
      return false;
    }
  }
  
  /**
   * Blank-input results: an empty serial, matching product "0" and Product_0 true.
   */
  private void clearVariables() {
    this.proxy.setVariable(((SetSerialNumber) this.getAction()).getSerialNumberEntered(), new String());
    this.proxy.setVariable(((SetSerialNumber) this.getAction()).getMatchingProduct(), "0");
    this.proxy.setVariable("Product_0", new Boolean(true));
  }
  
  /**
   * Sets Product_1..Product_n to each flag and builds a comma list of the matched numbers. For
   * example, flags {true, false, true} give Product_1 true, Product_2 false, Product_3 true and
   * matching product "1,3". It is called only after at least one match, so the list is non-empty
   * when its trailing comma is dropped.
   */
  private void setProductVariables(final boolean[] array) {
    final StringBuffer sb = new StringBuffer();
    for (int i = 0; i < array.length; ++i) {
      final StringBuffer sb2 = new StringBuffer("Product_");
      if (array[i]) {
        sb.append(i + 1);
        sb.append(",");
      }
      sb2.append(i + 1);
      this.proxy.setVariable(sb2.toString(), new Boolean(array[i]));
    }
    final char[] value = new char[sb.length() - 1];
    sb.getChars(0, sb.length() - 1, value, 0);
    // Stores the untrimmed field text in upper case, while matching used the trimmed text.
    this.proxy.setVariable(((SetSerialNumber) this.getAction()).getSerialNumberEntered(), this.inputField.getText().toUpperCase());
    this.proxy.setVariable(((SetSerialNumber) this.getAction()).getMatchingProduct(), new String(value));
  }
  
  public void keyTyped(final KeyEvent keyEvent) {
  }
  
  public void keyPressed(final KeyEvent keyEvent) {
  }
  
  /**
   * Releasing Enter clicks AAMgr.nextButton, which is cast to JButton.
   */
  public void keyReleased(final KeyEvent keyEvent) {
    if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
      ((JButton)AAMgr.nextButton).doClick();
    }
  }
  
  /**
   * Focuses the input field each time the panel starts.
   */
  public void startPanel() {
    this.inputField.requestFocus();
    if (this.additionalText != null) {
      this.additionalText.repaint();
    }
  }
  
  public String getTitleProxy() {
    return ((SetSerialNumber) this.getAction()).getTitle();
  }
  
  /**
   * Returns the additional text, which may be null or blank.
   */
  public String getAccessibleDescriptionProxy() {
    return ((SetSerialNumber) this.getAction()).getAdditionalText();
  }
  
  /**
   * Supplies the prompt label to ComponentListProvider callers.
   */
  public void addPromptTo(final List list) {
    list.add(this.promptLabel);
  }
}
