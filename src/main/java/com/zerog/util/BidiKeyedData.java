package com.zerog.util;

import com.zerog.ia.script.AbstractScriptObject;

import java.util.Vector;

import javax.swing.DefaultCellEditor;

import unnamed.LocalizedStrings;
import unnamed.OptionsComboBox;

/**
 * super class for all bidi keyed classes.
 */
public abstract class BidiKeyedData extends AbstractScriptObject {
    private static transient Vector options;
    private static transient DefaultCellEditor cellEditor;

    private int bidiOption;

    public BidiKeyedData(int option) {
        bidiOption = option;
    }

    /**
     * Gets numeric bidi option code
     *
     * @return bidiOption
     */
    public int getBidiOption() {
        return bidiOption;
    }

    /**
     * Sets numeric bidi option code
     *
     * @param value bidiOption
     */
    public void setBidiOption(int value) {
        bidiOption = value;
    }

    /**
     * Gets cell editor for bidi option field
     *
     * @param colIndex column index to be edited
     * @return cell editor
     */
    public Object getCellEditor(int colIndex) {
        // Only the last column gets an editor, and only when a bidi option is in use. A value of
        // -1 means no editor at all.
        if (bidiOption == -1 || colIndex != getNumberFields() - 1) {
            return null;
        }

        // The editor is static, so one combo box editor is shared by every instance of every
        // subclass.
        if (cellEditor == null) {
            // Combo box listing the bidi options
            cellEditor = new DefaultCellEditor(new OptionsComboBox(getOptions()));
        }

        return cellEditor;
    }


    /**
     * Get the list of bidi options
     *
     * @return List of bidi options
     */
    public static Vector getOptions() {
        // List position is the numeric option code: 0 inherited from parent, 1 left to right, 2
        // right to left.
        if (options == null) {
            options = new Vector(3);
            options.add(LocalizedStrings.get("Designer.Customizer.inheritedFromParent"));
            options.add(LocalizedStrings.get("Designer.Customizer.ltr"));
            options.add(LocalizedStrings.get("Designer.Customizer.rtl"));
        }
        // Callers get a copy, so changing it cannot alter the cached list or the codes.
        return (Vector) options.clone();
    }

    /**
     * Gets bidi option name
     *
     * @return bidi option name
     */
    public String getBidiOptionName() {
        // bidiOption must be 0 to 2 here; -1 or any other value makes Vector.get throw.
        return (String) getOptions().get(bidiOption);
    }

    /**
     * Sets bidi option name
     *
     * @param optionName name of the option
     */
    public void setBidiOptionName(String optionName) {
        // Names are localized strings, so a name from another locale or an unknown name falls back
        // to 0, inherited from parent.
        bidiOption = getOptions().indexOf(optionName);
        if (bidiOption == -1) {
            bidiOption = 0;
        }
    }

    // abstract

    /**
     * Get the number of fields contained in the table model
     *
     * @return number of fields
     */
    public abstract int getNumberFields();
}
