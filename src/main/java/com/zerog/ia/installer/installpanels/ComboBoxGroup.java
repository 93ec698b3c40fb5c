/*
 * Builds a panel holding one combo box for a user-input group, with one item per component in the
 * group data, and registers each item's variable name and value through the inherited
 * setVariableAndValue. Labels get bidi text orientation applied before they are added. createPanel
 * must run before updateItems, because it creates the combo box that updateItems later empties and
 * refills.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.util.Vector;

import unnamed.ThemeColors;
import unnamed.BidiSupport;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;
import unnamed.Platform;
import unnamed.ComponentFactory;
import unnamed.ComboBoxComponent;

public class ComboBoxGroup extends ChoiceGroup {
    /**
     * Assigned only in createPanel, so it stays null until that method has run.
     */
    private ComboBoxComponent comboBox;
    
    public ComboBoxGroup(Frame frame, GetUserInputPanel panel, GUIGroupData data) {
       super(frame, panel, data);
    }

    public Container createPanel(GUIGroupData data) {
       BidiUtil util = BidiSupport.getBidiUtil();
       ZGGridBagContainer panel = ComponentFactory.createPanel();
       panel.setBackground(ComponentFactory.panelBackground == null?ThemeColors.getPanelBackground():ComponentFactory.panelBackground);
       Vector components = data.getComponents();
       this.comboBox = ComponentFactory.createComboBox();
       this.comboBox.setComponentOrientation(util.getOrientation(data.getBidiOption()));

       GUIComponentData componentData;
       for(int i = 0; i < components.size(); ++i) {
          componentData = (GUIComponentData)components.elementAt(i);
          this.comboBox.addItem(util.applyTextOrientation(componentData.getLabel(), util.getOrientation(componentData.getBidiOption())));
          // getItemAt(i) lines up with component i because the box starts empty and items are
          // appended in order; the stored value is the oriented label, not the raw label.
          this.setVariableAndValue(componentData.getVariableName(), this.comboBox, (String)this.comboBox.getItemAt(i));
       }

       // Preselect the first component that is marked as selected
       for(int i = 0; i < components.size(); ++i) {
          componentData = (GUIComponentData)components.elementAt(i);
          if(componentData.isSelected()) {
             this.comboBox.setSelectedIndex(i);
             break;
          }
       }

       int leftInset;
       // Only platform type 2 gets a 2-pixel left inset; every other platform places the box flush
       // left.
       if(Platform.getPlatformType() == 2) {
          leftInset = 2;
       } else {
          leftInset = 0;
       }

       Insets insets = new Insets(0, leftInset, 0, 0);
       panel.addComponent(this.comboBox, 0, 0, 0, 1, 2, insets, 17, 1.0D, 0.0D);
       return panel;
    }

    // Rebuilds the items, keeping the selected index while it is still in range
    public void updateItems(GUIComponentData[] datas) {
       BidiUtil util = BidiSupport.getBidiUtil();
       int selectedIndex = this.comboBox.getSelectedIndex();
       // For example, index 3 with two new items falls back to 0, while -1 (no selection) is below
       // any length and passes through unchanged.
       if(selectedIndex >= datas.length) {
          selectedIndex = 0;
       }

       // Clearing first keeps getItemAt(i) aligned with datas[i] in the loop below.
       this.comboBox.removeAllItems();

       for(int i = 0; i < datas.length; ++i) {
          this.comboBox.addItem(util.applyTextOrientation(datas[i].getLabel(), util.getOrientation(datas[i].getBidiOption())));
          this.setVariableAndValue(datas[i].getVariableName(), this.comboBox, (String)this.comboBox.getItemAt(i));
       }

       this.comboBox.setSelectedIndex(selectedIndex);
    }
}
