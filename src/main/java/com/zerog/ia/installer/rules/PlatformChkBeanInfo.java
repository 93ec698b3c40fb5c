/*
 * Supplies bean metadata for the PlatformChk rule. getBeanDescriptor attaches a designer
 * customizer class except in a headless designer, and getScriptProperties reports the include and
 * exclude lists, which are the rule's saved properties. Each class is resolved by name on first
 * need and kept in a static field.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.util.SimpleScriptBeanInfo;

import java.beans.BeanDescriptor;

import unnamed.DesignerEnvironment;

public class PlatformChkBeanInfo extends SimpleScriptBeanInfo {
    private static String[] scriptProperties;
    public static Class class$com$zerog$ia$installer$rules$PlatformChk;
    public static Class class$com$zerog$ia$designer$customizers$RPlatformChk;

    public BeanDescriptor getBeanDescriptor() {
        // Headless mode gives the descriptor a null customizer and skips loading the customizer
        // class.
        if (DesignerEnvironment.isHeadless()) {
            if (class$com$zerog$ia$installer$rules$PlatformChk == null) {
                class$com$zerog$ia$installer$rules$PlatformChk = class$("com.zerog.ia.installer.rules.PlatformChk");
            }
            return new BeanDescriptor(class$com$zerog$ia$installer$rules$PlatformChk, null);
        } else {
            if (class$com$zerog$ia$installer$rules$PlatformChk == null) {
                class$com$zerog$ia$installer$rules$PlatformChk = class$("com.zerog.ia.installer.rules.PlatformChk");
            }
            if (class$com$zerog$ia$designer$customizers$RPlatformChk == null) {
                class$com$zerog$ia$designer$customizers$RPlatformChk = class$("com.zerog.ia.designer.customizers.RPlatformChk");
            }
            return new BeanDescriptor(class$com$zerog$ia$installer$rules$PlatformChk, class$com$zerog$ia$designer$customizers$RPlatformChk);

        }
    }

    @Override
    public String[] getScriptProperties() {
        // Cached after the first call; callers share one array and must not alter it.
        if (scriptProperties == null) {
            scriptProperties = PlatformChk.getSerializableProperties();
        }
        return scriptProperties;
    }

    public static Class class$(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
