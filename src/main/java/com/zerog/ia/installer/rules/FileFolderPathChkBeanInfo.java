/*
 * Supplies bean metadata for the FileFolderPathChk rule. getBeanDescriptor pairs the rule class
 * with a designer customizer class, and getScriptProperties exposes the rule's saved property
 * names. Both classes are looked up by name on first use and cached in the static fields.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.util.SimpleScriptBeanInfo;

import java.beans.BeanDescriptor;

import unnamed.DesignerEnvironment;

public class FileFolderPathChkBeanInfo extends SimpleScriptBeanInfo {
    private static String[] scriptProperties;
    public static Class class$com$zerog$ia$installer$rules$FileFolderPathChk;
    public static Class class$com$zerog$ia$designer$customizers$RFileFolderPathChk;

    public BeanDescriptor getBeanDescriptor() {
        // In a headless designer the customizer slot is null, so the customizer class named below
        // is never loaded.
        if (DesignerEnvironment.isHeadless()) {
            if (class$com$zerog$ia$installer$rules$FileFolderPathChk == null) {
                class$com$zerog$ia$installer$rules$FileFolderPathChk = class$("com.zerog.ia.installer.rules.FileFolderPathChk");
            }
            return new BeanDescriptor(class$com$zerog$ia$installer$rules$FileFolderPathChk, null);
        } else {
            if (class$com$zerog$ia$installer$rules$FileFolderPathChk == null) {
                class$com$zerog$ia$installer$rules$FileFolderPathChk = class$("com.zerog.ia.installer.rules.FileFolderPathChk");
            }
            if (class$com$zerog$ia$designer$customizers$RFileFolderPathChk == null) {
                class$com$zerog$ia$designer$customizers$RFileFolderPathChk = class$("com.zerog.ia.designer.customizers.RFileFolderPathChk");
            }
            return new BeanDescriptor(class$com$zerog$ia$installer$rules$FileFolderPathChk, class$com$zerog$ia$designer$customizers$RFileFolderPathChk);

        }
    }

    @Override
    public String[] getScriptProperties() {
        // Filled once from FileFolderPathChk; after that every call returns this same array
        // instance, so callers must not modify it.
        if (scriptProperties == null) {
            scriptProperties = FileFolderPathChk.getSerializableProperties();
        }
        return scriptProperties;
    }

    /**
     * Loads a class by name and rethrows ClassNotFoundException as the unchecked
     * NoClassDefFoundError, so the lazy lookups need no throws clause.
     */
    public static Class class$(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
