package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;
import com.zerog.ia.installer.util.MnemonicString;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import unnamed.ZeroGBidiSupport;
import unnamed.ZeroGColors;
import unnamed.ZeroGComponentFactory;
import unnamed.ZeroGFonts;
import unnamed.ZeroGGridBagPanel;
import unnamed.ZeroGLabel;
import unnamed.ZeroGPlatform;
import unnamed.ZeroGTextInput;

public class TextFieldGroup extends GUIGroupContainer {

  private ZeroGLabel label;

  public TextFieldGroup(Frame frame, GetUserInputPanel parentPanel, GUIGroupData guiGroupData) {
    super(frame, parentPanel, guiGroupData);
  }

  /**
   * Defines the layout of the TextFieldGroup. Composes the layout using the GUIGroupContainer model,
   * which implements a "normalized" input group.
   */
  public void layoutGroup(Frame installerFrame, GUIGroupData guiGroupData, int groupRow) {
    BidiUtil bidiUtil = ZeroGBidiSupport.getBidiUtil();
    ZeroGGridBagPanel framePanel = ZeroGComponentFactory.createPanel();
    framePanel.setBackground(ZeroGComponentFactory.GUI_BACKGROUND == null ? ZeroGColors.getDefaultBackground() : ZeroGComponentFactory.GUI_BACKGROUND);
    int columnCount = 0;
    GUIComponentData guiComponentData = (GUIComponentData)guiGroupData.getComponents().elementAt(0);
    String componentLabel = guiComponentData.getLabel();
    MnemonicString mnemonic = null;
    if (isNonBlank(componentLabel)) {
      mnemonic = new MnemonicString(componentLabel);
      label = ZeroGComponentFactory.createLabel(bidiUtil.applyTextOrientation(mnemonic.toString(), bidiUtil.toOrientation(guiComponentData.getBidiOption())));
      label.setFont(ZeroGFonts.labelFont);
      int marginLeft = (ZeroGPlatform.getPlatformType() == 2) ? 2 : 0;
      framePanel.addConstrained((Component) label, columnCount++, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, marginLeft, 0, 0), GridBagConstraints.WEST, 0, 0);
    }

    int componentType = guiGroupData.getComponentType();
    ZeroGTextInput storage = createField(componentType);
    storage.setText(guiComponentData.getDefaultValue());

    if (isNonBlank(componentLabel)) {
      label.setTargetField(storage);
      label.setDisplayedMnemonic(mnemonic.getMnemonicChar());

      if (ZeroGBidiSupport.getBidiUtil().isBidiLocale() && mnemonic.isMnemonicSpecified() && ZeroGBidiSupport.getBidiUtil().isBiDiString(mnemonic.toString()))  {
        addItem(label);
      }
    }

    int fieldMargin = (columnCount == 0) ? ((ZeroGPlatform.getPlatformType() == 2) ? 2 : 0) : 5;
    framePanel.addConstrained((Component) storage, columnCount, 0, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, fieldMargin, 0, 0), GridBagConstraints.WEST, 1, 0);

    addComponent((Component) framePanel, 0, groupRow, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1, 0);
    setVariable(guiComponentData.getVariableName(), storage);
    bidiUtil.applyComponentOrientation((Component) framePanel, bidiUtil.toOrientation(guiComponentData.getBidiOption()));
  }

  /**
   * Creates the input field for the component type: a password field
   * for type 9, a plain text field otherwise.
   */
  private ZeroGTextInput createField(int componentType) {
    if (componentType == 9) {
      return ZeroGComponentFactory.createPasswordField(true);
    } else {
      return ZeroGComponentFactory.createTextField("", true);
    }
  }

  public void refreshLabel(GUIComponentData guiComponentData[]) {
    if (label == null) {
      return;
    }
    MnemonicString mnemonic = new MnemonicString(guiComponentData[0].getLabel());
    label.setText(mnemonic.toString());
  }


}
