package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

/**
 * A GUI step where the user chooses a folder: the magic folder it sets, its prompt, and the default it restores.
 */
public abstract class AbstractFileChooser extends InstallPanelAction
{
    private String prompt = "";
    private transient String defaultPath;

    public abstract MagicFolder getMagicFolder();

    public String getPrompt()
    {
        return VariableFacade.getInstance().substitute(prompt);
    }

    public void setPrompt(String prompt)
    {
        this.prompt = prompt;
    }

    /** The path shown when the step was first shown, which Restore Default brings back. */
    public String getDefaultPath()
    {
        return defaultPath;
    }

    public void setDefaultPath(String defaultPath)
    {
        this.defaultPath = defaultPath;
    }
}
