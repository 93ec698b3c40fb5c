/*
 * Abstract base for one group of user-input controls. The constructor sets the background and adds
 * an optional caption label in row 0. It then calls the subclass's layoutGroup with the next free
 * row. Subclasses register their input components with the owning GetUserInputPanel through
 * setVariable or setVariableAndValue, and implement refreshLabel, which refreshComponents calls
 * after resetting the caption.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;
import com.zerog.ui.gui.liteweight.ZGGridBagContainer;
import com.zerog.util.BidiKeyedData;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import unnamed.BidiSupport;
import unnamed.UIFonts;
import unnamed.TextLabel;
import unnamed.ThemeColors;
import unnamed.InputComponent;
import unnamed.ComponentFactory;

public abstract class GUIGroupContainer extends ZGGridBagContainer {
    private GetUserInputPanel inputPanel;
    private GUIGroupData groupData;
    private TextLabel captionLabel;
    private List items = null;

    public GUIGroupContainer(Frame frame, GetUserInputPanel getUserInputPanel, GUIGroupData gUIGroupData) {
        this.inputPanel = getUserInputPanel;
        this.groupData = gUIGroupData;
        Color color = ComponentFactory.panelBackground == null ? ThemeColors.getPanelBackground() : ComponentFactory.panelBackground;
        setBackground(color);
        int i = 0;
        // The group must contain at least one component, since element 0 is read unconditionally.
        BidiKeyedData bidiKeyedData = (GUIComponentData) gUIGroupData.getComponents().elementAt(0);
        if (isNonBlank(gUIGroupData.getCaption())) {
            BidiUtil bidiUtilFactory = BidiSupport.getInstance();
            // For group types 0 and 1 the first component's bidi option decides whether the
            // caption is oriented. Other types use the group's own bidi option.
            if (gUIGroupData.getGroupType() == 0 || gUIGroupData.getGroupType() == 1) {
                if (bidiUtilFactory.isBidiEnabled(bidiKeyedData.getBidiOption())) {
                    this.captionLabel = new TextLabel(bidiUtilFactory.orientText(gUIGroupData.getCaption()), 2);
                } else {
                    this.captionLabel = new TextLabel(gUIGroupData.getCaption());
                }
            } else if (bidiUtilFactory.isBidiEnabled(gUIGroupData.getBidiOption())) {
                this.captionLabel = new TextLabel(bidiUtilFactory.orientText(gUIGroupData.getCaption()), 2);
            } else {
                this.captionLabel = new TextLabel(gUIGroupData.getCaption());
            }
            this.captionLabel.setFont(UIFonts.captionFont);
            this.captionLabel.setBackground(color);
            // Both orientations place the caption at row 0; only the anchor and one size argument
            // differ.
            if (bidiUtilFactory.getOrientation().isLeftToRight()) {
                Insets insets = new Insets(0, 0, 0, 0);
                addComponent(this.captionLabel, 0, i, 0, 1, 1, insets, 17, 1.0d, 0.0d);
            } else {
                Insets insets2 = new Insets(0, 0, 0, 0);
                addComponent(this.captionLabel, 0, i, 0, 1, 0, insets2, 13, 1.0d, 0.0d);
            }
            // Moves the subclass layout down one row, so it starts at row 1 below the caption.
            i = 0 + 1;
        }
        // layoutGroup runs inside this constructor, before any subclass field initializers, so it
        // must not rely on values those initializers set.
        layoutGroup(frame, gUIGroupData, i);
    }

    public boolean isNonBlank(String str) {
        // Null, empty and whitespace-only strings all count as blank.
        return str != null && !str.trim().equals("");
    }

    public abstract void layoutGroup(Frame frame, GUIGroupData gUIGroupData, int i);

    public void setVariable(String str, InputComponent variableComponent) {
        this.inputPanel.putComponent(str, variableComponent);
    }

    public void setVariableAndValue(String str, InputComponent variableComponent, String str2) {
        this.inputPanel.putComponentWithValue(str, variableComponent, str2);
    }

    public void refreshComponents() {
        if (this.captionLabel != null) {
            // The caption is reset to the raw text, without the orientation applied in the
            // constructor.
            this.captionLabel.setText(this.groupData.getCaption());
        }
        // The component vector is copied into an array in its own order, so element 0 is still the
        // first component for refreshLabel.
        GUIComponentData[] gUIComponentDataArr = new GUIComponentData[this.groupData.getComponents().size()];
        this.groupData.getComponents().copyInto(gUIComponentDataArr);
        refreshLabel(gUIComponentDataArr);
    }

    public abstract void refreshLabel(GUIComponentData[] gUIComponentDataArr);

    public void addItem(Object obj) {
        // The list is created on first use, so getItems returns null until something has been
        // added.
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.items.add(obj);
    }

    public List getItems() {
        return this.items;
    }
}
