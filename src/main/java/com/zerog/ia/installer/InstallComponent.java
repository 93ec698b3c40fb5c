package com.zerog.ia.installer;

/**
 * A component: its install children are the actions that belong to it.
 */
public class InstallComponent extends InstallPiece
{
    private String componentName = "";

    public String getComponentName() { return componentName; }
    public void setComponentName(String s) { componentName = s; }

    public void addInstallChild(InstallPiece child)
    {
        super.addInstallChild(child);
        child.setInstallComponent(this);
    }

    public String getVisualNameSelf()
    {
        return componentName;
    }
}
