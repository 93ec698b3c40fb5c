/*
 * Lays out one label for a user-input group, using the label text of the group's first component
 * data. Component type 1 gets a TextDisplay from TextDisplayFactory, and other types get a
 * TextLabel; text orientation is applied only when bidi is enabled for that component's option.
 * refreshLabel later replaces the text of whichever component was made, and does nothing when none
 * was made.
 */
package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.util.BidiUtil;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Insets;

import unnamed.BidiSupport;
import unnamed.UIFonts;
import unnamed.TextDisplay;
import unnamed.TextDisplayFactory;
import unnamed.TextLabel;
import unnamed.Platform;

public class LabelGroup extends GUIGroupContainer {
    /**
     * Stays null when the label text was blank at layout.
     */
    private Component label;

    public LabelGroup(final Frame frame, final GetUserInputPanel getUserInputPanel, final GUIGroupData guiGroupData) {
        super(frame, getUserInputPanel, guiGroupData);
    }

    @Override
    public void layoutGroup(final Frame frame, final GUIGroupData guiGroupData, final int row) {
        final BidiUtil bidiUtil = BidiSupport.getBidiUtil();
        final GUIComponentData guiComponentData = (GUIComponentData) guiGroupData.getComponents().elementAt(0);
        // A blank label adds no component, so refreshLabel later returns early.
        if (isNonBlank(guiComponentData.getLabel())) {
            if (bidiUtil.isBidiEnabled(guiComponentData.getBidiOption())) {
                if (guiGroupData.getComponentType() == 1) {
                    // The bidi branches pass an explicit alignment, 4 for the display and 2 for
                    // the label; the plain branches use the defaults.
                    this.label = TextDisplayFactory.createAligned(bidiUtil.applyTextOrientation(guiComponentData.getLabel(), bidiUtil.getOrientation(guiComponentData.getBidiOption())), 4);
                }
                else {
                    this.label = new TextLabel(bidiUtil.applyTextOrientation(guiComponentData.getLabel(), bidiUtil.getOrientation(guiComponentData.getBidiOption())), 2);
                }
            }
            else if (guiGroupData.getComponentType() == 1) {
                this.label = TextDisplayFactory.create(guiComponentData.getLabel());
            }
            else {
                this.label = new TextLabel(guiComponentData.getLabel());
            }
            this.label.setFont(UIFonts.LABEL);
            int indent = 0;
            // Platform type 2 gets a left inset of 2; every other type gets 0.
            if (Platform.getPlatformType() == 2) {
                indent = 2;
            }
            this.addComponent(this.label, 0, row, 0, 1, 2, new Insets(0, indent, 0, 0), 17, 1.0, 0.0);
        }
    }

    public void refreshLabel(final GUIComponentData[] componentData) {
        final BidiUtil bidiUtil = BidiSupport.getBidiUtil();
        // Null when layoutGroup skipped a blank label or has not run yet.
        if (this.label == null) {
            return;
        }
        // Unlike layoutGroup, this applies the orientation without checking isBidiEnabled. Any
        // label that is not a TextLabel is cast to TextDisplay.
        if (this.label instanceof TextLabel) {
            ((TextLabel)this.label).setText(bidiUtil.applyTextOrientation(componentData[0].getLabel(), bidiUtil.getOrientation(componentData[0].getBidiOption())));
        }
        else {
            ((TextDisplay)this.label).setText(bidiUtil.applyTextOrientation(componentData[0].getLabel(), bidiUtil.getOrientation(componentData[0].getBidiOption())));
        }
    }
}
