package com.zerog.ia.installer.installpanels;

import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.actions.InstallPanelAction;
import com.zerog.ia.installer.util.VariableFacade;

import java.awt.Component;
import java.io.File;

import unnamed.InstallerFrame;
import unnamed.LocalizedStrings;
import unnamed.TextDisplay;
import unnamed.UninstallerEvent;
import unnamed.UninstallerListener;

/**
 * The uninstall's progress panel: its worker runs the uninstall, and the panel follows the uninstaller's steps on
 * the bar and shows what is being removed.
 */
public class UninstallProgressActionPanel extends ProgressActionPanel
{
    private TextDisplay messageText;
    private UninstallerListener listener;
    private int categories;
    private int category;
    private float done;

    public UninstallProgressActionPanel(InstallPanelAction action)
    {
        this(action, null);
    }

    public UninstallProgressActionPanel(InstallPanelAction action, InstallerFrame frame)
    {
        super(action, frame);
        listener = new UninstallerListener()
        {
            public void onStart(UninstallerEvent event)
            {
                categoryStarted();
            }

            public void onProgress(UninstallerEvent event)
            {
                progressed(event.getPercent());
            }

            public void onStep(UninstallerEvent event)
            {
                if (event.getMessage() != null && event.getMessage().length() > 0) {
                    setStatusText(shorten(event.getMessage()));
                }
            }

            public void onFinish(UninstallerEvent event)
            {
                uninstallFinished();
            }
        };
        Uninstaller.getInstance().addListener(listener);
    }

    public void setupPanel()
    {
        messageText = new TextDisplay(VariableFacade.getInstance().substitute(LocalizedStrings.get("UninstallProgressActionPanel.message")));
    }

    public Component getMainComponent()
    {
        return messageText;
    }

    public String getLabelKey()
    {
        return "UninstallProgressActionPanel.uninstallingStr";
    }

    public String getCancelMessageKey()
    {
        return "UninstallProgressActionPanel.cancellingStr";
    }

    /** An uninstall half done cannot be taken back, so it is not offered. */
    public boolean isCancelEnabled()
    {
        return false;
    }

    public void beforeStart()
    {
    }

    public void prepareExit()
    {
        Uninstaller.getInstance().removeListener(listener);
    }

    private void categoryStarted()
    {
        if (categories == 0) {
            categories = Math.max(1, Uninstaller.getInstance().getCategories().size());
        }
        category++;
    }

    /** The uninstaller reports each category from 0 to 100; the bar shows the share of all categories done. */
    private void progressed(int percent)
    {
        if (percent < 0 || category == 0) {
            return;
        }
        float total = (category - 1 + percent / 100.0f) / categories;
        if (total > done)
        {
            advance(total - done);
            done = total;
        }
    }

    /** A path in the install folder is shown from there; what is still too long for the status line, by its end. */
    private static String shorten(String text)
    {
        String folder = VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$") + File.separator;
        if (text.startsWith(folder)) {
            text = text.substring(folder.length());
        }
        return text.length() > 50 ? "..." + text.substring(text.length() - 47) : text;
    }

    /** Logs what could not be removed (the exit code comes from the log), then the steps after the uninstall follow. */
    private void uninstallFinished()
    {
        Uninstaller uninstaller = Uninstaller.getInstance();
        uninstaller.removeListener(listener);
        String[] left = uninstaller.getResultArray();
        IAStatus status = new IAStatus("Uninstall:                " + VariableFacade.getInstance().substitute("$PRODUCT_NAME$"));
        for (int i = 0; i < left.length; i++) {
            status.addError(left[i], 97);
        }
        IAStatusLog.getInstance().addStatus(status);
        setStatusText("");
        finish();
        AAMgr.getInstance().installFinished();
    }
}
