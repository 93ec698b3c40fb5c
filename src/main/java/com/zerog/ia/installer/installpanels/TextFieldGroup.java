/*
 * Builds a one-row input group from the first component of the group data: an optional mnemonic
 * label, then a text or password field seeded with the component's default value. Both go into an
 * inner panel, which is added to this container at the given row. The field is bound to the
 * component's variable through setVariable. After layoutGroup has run, refreshLabel can replace
 * the label text.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;
import com.zerog.ia.installer.util.MnemonicString;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import unnamed.BidiSupport;
import unnamed.ThemeColors;
import unnamed.ComponentFactory;
import unnamed.UIFonts;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;
import unnamed.TextLabel;
import unnamed.Platform;
import unnamed.PathTextField;

public class TextFieldGroup extends GUIGroupContainer {

  /**
   * Stays null when the first component's label is blank, so refreshLabel skips the update in that
   * case.
   */
  private TextLabel label;

  public TextFieldGroup(Frame frame, GetUserInputPanel parentPanel, GUIGroupData guiGroupData) {
    super(frame, parentPanel, guiGroupData);
  }

  /**
   * Defines the layout of the TextFieldGroup. Composes the layout using the GUIGroupContainer model,
   * which implements a "normalized" input group.
   */
  public void layoutGroup(Frame installerFrame, GUIGroupData guiGroupData, int groupRow) {
    BidiUtil bidiUtil = BidiSupport.getBidiUtil();
    ZGGridBagContainer framePanel = ComponentFactory.createPanel();
    framePanel.setBackground(ComponentFactory.panelBackground == null ? ThemeColors.getPanelBackground() : ComponentFactory.panelBackground);
    int columnCount = 0;
    // Only element 0 of the group's components is used, and an empty components vector makes this
    // call throw.
    GUIComponentData guiComponentData = (GUIComponentData)guiGroupData.getComponents().elementAt(0);
    String componentLabel = guiComponentData.getLabel();
    MnemonicString mnemonic = null;
    if (isNonBlank(componentLabel)) {
      mnemonic = new MnemonicString(componentLabel);
      label = ComponentFactory.createLabel(bidiUtil.applyTextOrientation(mnemonic.toString(), bidiUtil.getOrientation(guiComponentData.getBidiOption())));
      label.setFont(UIFonts.LABEL);
      int marginLeft = (Platform.getPlatformType() == 2) ? 2 : 0;
      // The post-increment moves the field into column 1 when a label is present. Without a label,
      // the field stays in column 0.
      framePanel.addComponent(label, columnCount++, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, marginLeft, 0, 0), GridBagConstraints.WEST, 0, 0);
    }

    int componentType = guiGroupData.getComponentType();
    PathTextField storage = createField(componentType);
    storage.setText(guiComponentData.getDefaultValue());

    // Repeats the first check because label and mnemonic are non-null only on that path.
    if (isNonBlank(componentLabel)) {
      label.setLabelFor(storage);
      label.setDisplayedMnemonic(mnemonic.getMnemonicChar());

      // In a bidi locale, when a mnemonic was given in bidi text, the label is also passed to
      // addItem.
      if (BidiSupport.getBidiUtil().isBidiLocale() && mnemonic.isMnemonicSpecified() && BidiSupport.getBidiUtil().isBiDiString(mnemonic.toString()))  {
        addItem(label);
      }
    }

    // The inset follows the column. With a label, columnCount is 1 and the inset is 5. Without
    // one, the field takes the label's inset: 2 on platform type 2, otherwise 0.
    int fieldMargin = (columnCount == 0) ? ((Platform.getPlatformType() == 2) ? 2 : 0) : 5;
    // The weight of 1 makes the field, not the label, take any extra horizontal space in the row.
    framePanel.addComponent(storage, columnCount, 0, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, fieldMargin, 0, 0), GridBagConstraints.WEST, 1, 0);

    addComponent(framePanel, 0, groupRow, 0, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), GridBagConstraints.WEST, 1, 0);
    setVariable(guiComponentData.getVariableName(), storage);
    // Runs after both components are in framePanel, so the orientation covers the label and the
    // field.
    bidiUtil.applyComponentOrientation(framePanel, bidiUtil.getOrientation(guiComponentData.getBidiOption()));
  }

  /**
   * Creates the input field for the component type: a password field
   * for type 9, a plain text field otherwise.
   */
  private PathTextField createField(int componentType) {
    if (componentType == 9) {
      return ComponentFactory.createPasswordField(true);
    } else {
      return ComponentFactory.createTextField("", true);
    }
  }

  /**
   * Reads only element 0. Only the text changes; the displayed mnemonic set in layoutGroup stays
   * as it was.
   */
  public void refreshLabel(GUIComponentData guiComponentData[]) {
    if (label == null) {
      return;
    }
    MnemonicString mnemonic = new MnemonicString(guiComponentData[0].getLabel());
    label.setText(mnemonic.toString());
  }


}
