/*
 * Holds a component's name, comment and four-part version, and keeps its install children pointing
 * back at it. Installer.installPiece compares a piece's install component against the chosen
 * components.
 */
package com.zerog.ia.installer;

/**
 * A component: its install children are the actions that belong to it.
 */
public class InstallComponent extends InstallPiece
{
    private String componentName = "";
    private int versionMajor = 1;
    private int versionMinor;
    private int versionRevision;
    private int versionSubRevision;
    private String comment = "";

    public String getComponentName() { return componentName; }
    public void setComponentName(String s) { componentName = s; }
    public int getVersionMajor() { return versionMajor; }
    public void setVersionMajor(int i) { versionMajor = i; }
    public int getVersionMinor() { return versionMinor; }
    public void setVersionMinor(int i) { versionMinor = i; }
    public int getVersionRevision() { return versionRevision; }
    public void setVersionRevision(int i) { versionRevision = i; }
    public int getVersionSubRevision() { return versionSubRevision; }
    public void setVersionSubRevision(int i) { versionSubRevision = i; }
    public String getComment() { return comment; }
    public void setComment(String s) { comment = s; }

    /** The version as major.minor.revision.subrevision. */
    public String getVersion()
    {
        return versionMajor + "." + versionMinor + "." + versionRevision + "." + versionSubRevision;
    }

    public void addInstallChild(InstallPiece child)
    {
        super.addInstallChild(child);
        // Setting the back link here is what ties an action to this component for the installer's
        // component filter.
        child.setInstallComponent(this);
    }

    public String getVisualNameSelf()
    {
        return componentName;
    }
}
