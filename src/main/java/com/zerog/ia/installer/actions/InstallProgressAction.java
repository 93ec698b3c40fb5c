package com.zerog.ia.installer.actions;

import unnamed.ClassInfoRegistry;
import unnamed.LocalizedStrings;

/**
 * The GUI step of the install itself: the progress panel shown while the install tree is installed.
 */
public class InstallProgressAction extends ProgressPanelAction
{
    public InstallProgressAction()
    {
        setInstallPanelClassName("com.zerog.ia.installer.installpanels.InstallProgressActionPanel");
        setTitle(LocalizedStrings.get("InstallProgressAction.title"));
    }

    static
    {
        ClassInfoRegistry.register(InstallProgressAction.class, "Install Progress", null);
    }
}
