package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Vector;

import unnamed.ZeroGColors;
import unnamed.ZeroGBidi;
import unnamed.ZeroGGridBagPanel;
import unnamed.ZeroGPlatform;
import unnamed.ZeroGComponentFactory;
import unnamed.ZeroGComboBox;

public class ComboBoxGroup extends ChoiceGroup {
    private ZeroGComboBox comboBox;
    
    public ComboBoxGroup(Frame frame, GetUserInputPanel panel, GUIGroupData data) {
       super(frame, panel, data);
    }

    public Container createPanel(GUIGroupData data) {
       BidiUtil util = ZeroGBidi.getBidiUtil();
       ZeroGGridBagPanel panel = ZeroGComponentFactory.createGridBagPanel();
       panel.setBackground(ZeroGComponentFactory.panelBackground == null?ZeroGColors.getDefaultBackground():ZeroGComponentFactory.panelBackground);
       Vector components = data.getComponents();
       this.comboBox = ZeroGComponentFactory.createComboBox();
       ((Component) this.comboBox).setComponentOrientation(util.toComponentOrientation(data.getBidiOption()));

       GUIComponentData componentData;
       for(int i = 0; i < components.size(); ++i) {
          componentData = (GUIComponentData)components.elementAt(i);
          this.comboBox.addItem(util.applyTextOrientation(componentData.getLabel(), util.toComponentOrientation(componentData.getBidiOption())));
          this.registerChoice(componentData.getVariableName(), this.comboBox, componentData.getLabel());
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
       if(ZeroGPlatform.getPlatformType() == 2) {
          leftInset = 2;
       } else {
          leftInset = 0;
       }

       Component comboComponent = (Component) this.comboBox;
       GridBagConstraints constraints = ZeroGGridBagPanel.defaultConstraints;
       GridBagConstraints otherConstraints = ZeroGGridBagPanel.defaultConstraints;
       Insets insets = new Insets(0, leftInset, 0, 0);
       constraints = ZeroGGridBagPanel.defaultConstraints;
       panel.addComponent(comboComponent, 0, 0, 0, 1, 2, insets, 17, 1.0D, 0.0D);
       return (Container)panel;
    }

    // Rebuilds the items, keeping the selected index while it is still in range
    public void updateItems(GUIComponentData[] datas) {
       BidiUtil util = ZeroGBidi.getBidiUtil();
       int selectedIndex = this.comboBox.getSelectedIndex();
       if(selectedIndex >= datas.length) {
          selectedIndex = 0;
       }

       this.comboBox.removeAllItems();

       for(int i = 0; i < datas.length; ++i) {
          this.comboBox.addItem(util.applyTextOrientation(datas[i].getLabel(), util.toComponentOrientation(datas[i].getBidiOption())));
          this.registerChoice(datas[i].getVariableName(), this.comboBox, datas[i].getLabel());
       }

       this.comboBox.setSelectedIndex(selectedIndex);
    }
}
