/*
 * Builds the radio buttons of a user-input group and keeps them in creation order, all registered
 * in one toggle group created on first use, so that updateLabels can later relabel them from a
 * parallel array of component data.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;
import com.zerog.ia.installer.util.MnemonicString;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Vector;

import unnamed.BidiSupport;
import unnamed.ComponentFactory;
import unnamed.ZeroGButtonGroup;
import unnamed.UIComponent;
import unnamed.UIRadioButton;

public class RadioButtonGroup extends CheckBoxGroup {
    private ZeroGButtonGroup radioGroup;
    private Vector radioButtons;

    public RadioButtonGroup(final Frame frame, final GetUserInputPanel getUserInputPanel, final GUIGroupData data) {
        super(frame, getUserInputPanel, data);
    }

    /**
     * The label is the MnemonicString text, oriented by the component's own bidi option. In a bidi
     * locale, when a mnemonic is given and the text is bidi, the button is also passed to addItem.
     * The selection state comes from the data.
     */
    public UIComponent createRadioButton(final GUIComponentData guiComponentData) {
        final BidiUtil bidiUtil = BidiSupport.getBidiUtil();
        final MnemonicString mnemonicString = new MnemonicString(guiComponentData.getLabel());
        final UIRadioButton radioButton = ComponentFactory.createRadioButton(bidiUtil.applyTextOrientation(mnemonicString.toString(), bidiUtil.getOrientation(guiComponentData.getBidiOption())));
        radioButton.setMnemonic(mnemonicString.getMnemonicChar());
        if (BidiSupport.getBidiUtil().isBidiLocale() && mnemonicString.isMnemonicSpecified() && BidiSupport.getBidiUtil().isBiDiString(mnemonicString.toString())) {
            this.addItem(radioButton);
        }
        if (this.radioGroup == null) {
            this.radioGroup = ComponentFactory.createToggleGroup();
        }
        this.radioGroup.addButton(radioButton);
        radioButton.setSelected(guiComponentData.isSelected());
        if (this.radioButtons == null) {
            this.radioButtons = new Vector<UIRadioButton>();
        }
        this.radioButtons.addElement(radioButton);
        return radioButton;
    }
    
    /**
     * Pairs buttons with array entries by position, so the array needs at least as many entries as
     * there are buttons; mnemonics are left unchanged. Before any button exists, radioButtons is
     * null and this throws NullPointerException.
     */
    public void updateLabels(final GUIComponentData[] array) {
        int index = -1;
        final BidiUtil bidiUtil = BidiSupport.getBidiUtil();
        final Enumeration<UIRadioButton> elements = this.radioButtons.elements();
        while (elements.hasMoreElements()) {
            final UIRadioButton radioButton = elements.nextElement();
            ++index;
            radioButton.setLabel(bidiUtil.applyTextOrientation(new MnemonicString(array[index].getLabel()).toString(), bidiUtil.getOrientation(array[index].getBidiOption())));
        }
    }
}
