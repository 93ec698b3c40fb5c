/*
 * Describes RunSQLScriptAction to the bean-based designer: the descriptor pairs the action class
 * with its dashboard customizer, and getScriptProperties lists the script settings.
 */
package com.zerog.ia.installer.db;

import com.zerog.ia.installer.util.SimpleScriptBeanInfo;

import java.beans.BeanDescriptor;

public class RunSQLScriptActionBeanInfo extends SimpleScriptBeanInfo {
  public static Class runSQLScriptActionClass;

  public BeanDescriptor getBeanDescriptor() {
    try {
      // A missing dashboard class becomes a RuntimeException; a missing action class surfaces as
      // NoClassDefFoundError from classForName.
      return new BeanDescriptor(runSQLScriptActionClass == null ? (runSQLScriptActionClass = classForName("com.zerog.ia.installer.db.RunSQLScriptAction")) : runSQLScriptActionClass, Class.forName("com.zerog.ia.designer.db.RunSQLScriptDashboard"));
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  /**
   * Each name matches a getter and setter pair on RunSQLScriptAction; connection settings are
   * absent because they come from the DBHost.
   */
  public String[] getScriptProperties() {
    return new String[]{"installScriptType", "installScriptResourcePath", "installScriptResourceFile", "installScriptExistingFilePath", "installScriptDelimiter", "uninstallScriptType", "uninstallScriptResourcePath", "uninstallScriptResourceFile", "uninstallScriptExistingFilePath", "uninstallScriptDelimiter"};
  }

  public static Class classForName(String string) {
    try {
      return Class.forName(string);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
