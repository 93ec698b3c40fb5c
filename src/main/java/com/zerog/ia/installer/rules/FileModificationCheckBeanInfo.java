/*
 * Supplies bean metadata for the FileModificationCheck rule. getBeanDescriptor returns the rule
 * class, plus a designer customizer class unless the designer is headless, and getScriptProperties
 * returns the rule's saved property names, comparison and timestamp. Each class is resolved by
 * name only once and then cached in a static field.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.util.SimpleScriptBeanInfo;

import java.beans.BeanDescriptor;

import unnamed.DesignerEnvironment;

public class FileModificationCheckBeanInfo extends SimpleScriptBeanInfo {
    private static String[] scriptProperties;
    public static Class class$com$zerog$ia$installer$rules$FileModificationCheck;
    public static Class class$com$zerog$ia$designer$customizers$RFileModificationCheck;

    public BeanDescriptor getBeanDescriptor() {
        // Headless mode passes a null customizer, so the customizer class is never resolved in
        // that mode.
        if (DesignerEnvironment.isHeadless()) {
            if (class$com$zerog$ia$installer$rules$FileModificationCheck == null) {
                class$com$zerog$ia$installer$rules$FileModificationCheck = class$("com.zerog.ia.installer.rules.FileModificationCheck");
            }
            return new BeanDescriptor(class$com$zerog$ia$installer$rules$FileModificationCheck, null);
        } else {
            if (class$com$zerog$ia$installer$rules$FileModificationCheck == null) {
                class$com$zerog$ia$installer$rules$FileModificationCheck = class$("com.zerog.ia.installer.rules.FileModificationCheck");
            }
            if (class$com$zerog$ia$designer$customizers$RFileModificationCheck == null) {
                class$com$zerog$ia$designer$customizers$RFileModificationCheck = class$("com.zerog.ia.designer.customizers.RFileModificationCheck");
            }
            return new BeanDescriptor(class$com$zerog$ia$installer$rules$FileModificationCheck, class$com$zerog$ia$designer$customizers$RFileModificationCheck);

        }
    }

    @Override
    public String[] getScriptProperties() {
        // Computed on the first call and cached; every later call returns the same shared array.
        if (scriptProperties == null) {
            scriptProperties = FileModificationCheck.getSerializableProperties();
        }
        return scriptProperties;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, rather than a checked
     * exception.
     */
    public static Class class$(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
