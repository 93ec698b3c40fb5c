package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.events.EndEvent;

/**
 * A GUI step that shows a progress panel while a worker thread does the work (the install, or the uninstall).
 */
public abstract class ProgressPanelAction extends InstallPanelAction
{
    /** "install" or "uninstall": the work the worker does. */
    public String getActionType()
    {
        return "install";
    }

    public void uninstall()
    {
    }

    /** The thread that does the work and then tells the installer's listeners it has ended. */
    public Thread createWorkerThread()
    {
        return new Thread("ProgressPanelAction worker")
        {
            public void run()
            {
                Installer installer = getInstaller();
                try
                {
                    if (getActionType().equals("uninstall")) {
                        uninstall();
                    } else {
                        installer.install();
                    }
                }
                finally
                {
                    installer.processEvent(new EndEvent(installer));
                }
            }
        };
    }
}
