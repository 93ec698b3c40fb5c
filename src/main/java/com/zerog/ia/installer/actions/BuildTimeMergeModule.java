package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.Project;

import java.io.File;

/**
 * The designer's pre- or post-install action of a linked merge module project: the build copies the module's sequence in.
 */
public class BuildTimeMergeModule extends Action
{
    private boolean active;
    private String mergeModulePath;
    private String mergeModuleName;

    public void setProject(Project project)
    {
        super.setProject(project);
        refresh();
    }

    public void setActive(boolean active)
    {
        this.active = active;
    }

    /** Takes the module's path and name again from its project. */
    public void refresh()
    {
        if (getProject() != null)
        {
            File file = new File(getProject().getProjectLocation());
            mergeModulePath = file.getParent();
            mergeModuleName = file.getName();
        }
    }

    public String getMergeModulePath()
    {
        return mergeModulePath;
    }

    public String getMergeModuleName()
    {
        return mergeModuleName;
    }
}
