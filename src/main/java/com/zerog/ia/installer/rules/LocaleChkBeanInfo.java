/*
 * Supplies bean metadata for the LocaleChk rule. It pairs the rule class with a designer
 * customizer class, leaving the customizer out when the designer is headless, and reports locales
 * as the single script property. The class objects are looked up by name once and then reused.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.util.SimpleScriptBeanInfo;

import java.beans.BeanDescriptor;

import unnamed.DesignerEnvironment;

public class LocaleChkBeanInfo extends SimpleScriptBeanInfo {
    private static String[] scriptProperties;
    public static Class class$com$zerog$ia$installer$rules$LocaleChk;
    public static Class class$com$zerog$ia$designer$customizers$RLocaleChk;

    public BeanDescriptor getBeanDescriptor() {
        // No customizer in a headless designer, so only the rule class is resolved.
        if (DesignerEnvironment.isHeadless()) {
            if (class$com$zerog$ia$installer$rules$LocaleChk == null) {
                class$com$zerog$ia$installer$rules$LocaleChk = class$("com.zerog.ia.installer.rules.LocaleChk");
            }
            return new BeanDescriptor(class$com$zerog$ia$installer$rules$LocaleChk, null);
        } else {
            if (class$com$zerog$ia$installer$rules$LocaleChk == null) {
                class$com$zerog$ia$installer$rules$LocaleChk = class$("com.zerog.ia.installer.rules.LocaleChk");
            }
            if (class$com$zerog$ia$designer$customizers$RLocaleChk == null) {
                class$com$zerog$ia$designer$customizers$RLocaleChk = class$("com.zerog.ia.designer.customizers.RLocaleChk");
            }
            return new BeanDescriptor(class$com$zerog$ia$installer$rules$LocaleChk, class$com$zerog$ia$designer$customizers$RLocaleChk);

        }
    }

    @Override
    public String[] getScriptProperties() {
        // Fetched once and cached; the same array is returned afterwards, so it must not be
        // changed.
        if (scriptProperties == null) {
            scriptProperties = LocaleChk.getSerializableProperties();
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
