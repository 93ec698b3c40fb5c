/*
 * Supplies JavaBeans metadata for the deploy-archive action: a descriptor that pairs the action
 * with a designer customizer class, and the action properties exposed to scripting.
 */
package com.zerog.ia.installer.jee;

import com.zerog.ia.installer.util.SimpleScriptBeanInfo;

import java.beans.BeanDescriptor;

public class DeployJEEArchiveActionBeanInfo extends SimpleScriptBeanInfo {

    public DeployJEEArchiveActionBeanInfo() {
        super();
    }

    public BeanDescriptor getBeanDescriptor() {
        try {
            // The customizer class is loaded by name at run time; a ClassNotFoundException
            // surfaces as an unchecked exception carrying only its message.
            return new BeanDescriptor(DeployJEEArchiveAction.class, Class.forName("com.zerog.ia.designer.jee.DeployJEEArchiveDashboard"));
        }
        catch (ClassNotFoundException cnfe) {
            throw new RuntimeException(cnfe.getMessage());
        }
    }

    /**
     * Each name listed has a getter and setter on the action, such as getSourcePath and
     * setSourcePath.
     */
    public String[] getScriptProperties() {
        return new String[] {
            "sourceType",
            "sourcePath",
            "sourceName",
            "existingPath",
            "undeployOnUninstall",
            "planType",
            "planPath",
            "planName",
            "existingPlanPath",
            "displayName",
            "managerClass"
        };
    }

}
