/*
 * Defines the progress-panel action shown during uninstall. It names its panel class, navigator
 * key and action type, and hands the actual uninstall to the Uninstaller singleton along with this
 * action's installer. The static block registers the class with ClassInfoRegistry under a display
 * label when the class is initialized. getActionAndPanelClassResources lists the related action
 * and panel classes; each is loaded by name once and then reused from a static field.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Uninstaller;

import java.util.Vector;

import unnamed.ClassInfoRegistry;

public class UninstallProgressAction extends ProgressPanelAction {
    public static Class uninstallProgressActionClass;
    public static Class installPanelActionClass;
    public static Class progressPanelActionClass;
    public static Class progressActionPanelClass;
    public static Class uninstallProgressActionPanelClass;

    public UninstallProgressAction() {
        // The panel is identified by its fully qualified name string, not by a Class reference.
        setInstallPanelClassName("com.zerog.ia.installer.installpanels.UninstallProgressActionPanel");
    }

    public String getNavigatorKey() {
        return "UnInstallerNavigator.uninstallStr";
    }

    public String getActionType() {
        return "uninstall";
    }

    public static Vector getActionAndPanelClassResources() {
        // A fresh Vector is built on every call, in a fixed order: InstallPanelAction,
        // ProgressPanelAction, ProgressActionPanel, UninstallProgressActionPanel.
        Vector vector = new Vector();
        vector.addElement(installPanelActionClass == null ? (installPanelActionClass = classForName("com.zerog.ia.installer.actions.InstallPanelAction")) : installPanelActionClass);
        vector.addElement(progressPanelActionClass == null ? (progressPanelActionClass = classForName("com.zerog.ia.installer.actions.ProgressPanelAction")) : progressPanelActionClass);
        vector.addElement(progressActionPanelClass == null ? (progressActionPanelClass = classForName("com.zerog.ia.installer.installpanels.ProgressActionPanel")) : progressActionPanelClass);
        vector.addElement(uninstallProgressActionPanelClass == null ? (uninstallProgressActionPanelClass = classForName("com.zerog.ia.installer.installpanels.UninstallProgressActionPanel")) : uninstallProgressActionPanelClass);
        return vector;
    }

    public void uninstall() {
        // Passes this action's own installer, so the uninstall works on whatever installer was
        // attached to the action.
        Uninstaller.getInstance().uninstall(getInstaller());
    }

    public static Class classForName(String string) {
        try {
            return Class.forName(string);
        } catch (ClassNotFoundException classNotFoundException) {
            // Rethrows as NoClassDefFoundError, an unchecked Error, so the static block and the
            // expressions above need no try/catch.
            throw new NoClassDefFoundError(classNotFoundException.getMessage());
        }
    }

    static {
        // Runs once, at class initialization; null is passed where UpdateServiceClient passes an
        // image path.
        ClassInfoRegistry.register(uninstallProgressActionClass == null ? (uninstallProgressActionClass = classForName("com.zerog.ia.installer.actions.UninstallProgressAction")) : uninstallProgressActionClass, "Uninstall Progress", null);
    }
}
