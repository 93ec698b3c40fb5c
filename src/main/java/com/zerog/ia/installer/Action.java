package com.zerog.ia.installer;

/**
 * A piece that does one step of the install, reporting its result as an IAStatus.
 */
public abstract class Action extends InstallPiece
{
    private static final String[] ACTION_PACKAGES = {
        "com.zerog.ia.installer.actions.",
        "com.zerog.ia.installer."
    };

    private String remedialActionText = "";
    private transient Project project;

    public String getLogDescription()
    {
        return getVisualName();
    }

    public String getRemedialActionText()
    {
        return remedialActionText;
    }

    public void setRemedialActionText(String remedialActionText)
    {
        this.remedialActionText = remedialActionText;
    }

    /** The linked project (a dynamic merge module) the designer made this action for, or null. */
    public Project getProject()
    {
        return project;
    }

    public void setProject(Project project)
    {
        this.project = project;
    }

    /** Adds the action to its component's install children, as the designer does for a new action. */
    public void addToInstallTree()
    {
        if (getInstallComponent() != null && !getInstallComponent().installChildren.contains(this)) {
            getInstallComponent().addInstallChild(this);
        }
    }

    /** Resets (mode 0) or releases the reference IDs of the script objects the action holds; a plain action holds none. */
    public void updateVariableReferences(int mode)
    {
    }

    /** Creates an action from its short class name, or null when there is no such action. */
    public static Action createInstance(String shortName)
    {
        for (int i = 0; i < ACTION_PACKAGES.length; i++)
        {
            try
            {
                return (Action)Class.forName(ACTION_PACKAGES[i] + shortName).newInstance();
            }
            catch (ClassNotFoundException notHere)
            {
                continue;
            }
            catch (Exception failure)
            {
                return null;
            }
        }
        return null;
    }
}
