/*
 * Supplies JavaBeans metadata for the console uninstall-intro action. The bean descriptor pairs
 * the action class with a designer customizer class, except when the designer runs headless. The
 * script-property list is borrowed from DisplayMessageConsole. Classes are loaded by name on first
 * use and cached in the static fields.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.SimpleScriptBeanInfo;

import java.beans.BeanDescriptor;

import unnamed.DesignerEnvironment;

public class UninstallIntroActionConsoleBeanInfo extends SimpleScriptBeanInfo {
    private static String[] scriptProperties;
    public static Class beanClass;
    public static Class customizerClass;

    public BeanDescriptor getBeanDescriptor() {
        // When headless, the customizer argument is null, so the customizer class is never loaded
        // or cached on that path.
        return DesignerEnvironment.isHeadless()
                ? new BeanDescriptor(beanClass == null ? (beanClass = classForName("com.zerog.ia.installer.actions.UninstallIntroActionConsole")) : beanClass, null)
                : new BeanDescriptor(
                beanClass == null ? (beanClass = classForName("com.zerog.ia.installer.actions.UninstallIntroActionConsole")) : beanClass,
                customizerClass == null ? (customizerClass = classForName("com.zerog.ia.designer.customizers.AUninstallIntroActionConsole")) : customizerClass);
    }

    public String[] getScriptProperties() {
        // Filled once and then shared, so every later call returns the same array instance.
        if (scriptProperties == null) {
            scriptProperties = DisplayMessageConsole.getSerializableProperties();
        }
        return scriptProperties;
    }

    public static Class classForName(String string) {
        try {
            return Class.forName(string);
        } catch (ClassNotFoundException classNotFoundException) {
            // Turns the checked ClassNotFoundException into an unchecked Error, so this can be
            // called inline inside the conditional expressions above.
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }
}
