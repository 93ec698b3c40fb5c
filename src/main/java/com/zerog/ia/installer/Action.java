package com.zerog.ia.installer;

import unnamed.InstallRegistry;
import unnamed.TrackedResource;

/**
 * A piece that does one step of the install, reporting its result as an IAStatus.
 */
public abstract class Action extends InstallPiece
{
    private static final String[] ACTION_PACKAGES = {
        "com.zerog.ia.installer.actions.",
        "com.zerog.ia.installer."
    };

    private static final java.util.Hashtable RESOURCE_SERVICES = new java.util.Hashtable();
    static
    {
        RESOURCE_SERVICES.put("rpm_entry", "com.zerog.ia.installer.RPMRegisterer");
        RESOURCE_SERVICES.put("iseries", "com.zerog.ia.installer.iseries.service.i5OSActionServiceImpl");
    }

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

    /** Records a resource the action placed, for the uninstall service of its type (rpm_entry: RPMRegisterer). */
    protected void registerResource(TrackedResource resource)
    {
        String service = (String)RESOURCE_SERVICES.get(resource.getResourceType());
        if (service != null)
        {
            String data = resource.getResourceArguments() != null ? resource.getResourceArguments() : resource.getResourcePath();
            InstallRegistry.getInstance().registerService(resource.getResourceType(), service, resource.getResourceComponent(), data);
        }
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
