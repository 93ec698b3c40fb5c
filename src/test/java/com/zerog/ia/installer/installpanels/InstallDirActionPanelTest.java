/*
 * Drives the install-folder panel of InstallDirAction through real Swing components. Each test
 * seeds USER_INSTALL_DIR, builds the panel, presses Next by calling okToContinue, and then checks
 * what the variable holds. One test accepts an absolute folder and uses the default button to
 * bring back the seeded folder. The other gives a relative folder, reads the modal alert while
 * okToContinue waits on a second thread, and checks that the folder is not taken.
 */
package com.zerog.ia.installer.installpanels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.InstallDirAction;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ui.gui.iStandardDialog;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InstallDirActionPanelTest
{
    @BeforeEach
    void needsDisplay()
    {
        // Skips rather than fails when there is no display, because buildPanel creates Swing
        // components and the alert test waits for a showing window.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "GUI tests need a display (xvfb-run)");
    }

    private InstallDirActionPanel show(String folder)
    {
        // The variable is set before the panel is built; the test later expects this same value to
        // come back from the default button.
        VariableFacade.getInstance().setVariable("USER_INSTALL_DIR", folder);
        InstallDirActionPanel panel = (InstallDirActionPanel)new InstallDirAction().getActionPanel();
        panel.buildPanel(new CustomCodePanelProxy(panel));
        return panel;
    }

    @Test
    void theChosenFolderBecomesTheInstallFolderAndRestoreDefaultBringsBackTheFirstOne()
    {
        InstallDirActionPanel panel = show("/tmp/first-choice");
        // Both selectedPath and the visible field are set, the two places the panel holds the
        // chosen folder.
        panel.selectedPath = "/tmp/other/place";
        panel.pathField.setText("/tmp/other/place");
        assertTrue(panel.okToContinue());
        assertEquals("/tmp/other/place", VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$"));

        // doClick runs the button's listeners on this thread before returning; endsWith allows for
        // whatever the panel puts in front of the restored path.
        panel.defaultButton.doClick();
        assertTrue(panel.pathField.getText().endsWith("/tmp/first-choice"), panel.pathField.getText());
    }

    @Test
    void aRelativeFolderIsRefusedWithAnAlert() throws Exception
    {
        final InstallDirActionPanel panel = show("relative/folder");
        final AtomicBoolean accepted = new AtomicBoolean(true);
        // For a relative folder okToContinue shows a modal alert and does not return until it
        // closes, so it runs on its own thread while this one looks for the alert.
        Thread next = new Thread()
        {
            public void run()
            {
                accepted.set(panel.okToContinue());
            }
        };
        next.start();
        iStandardDialog alert = null;
        // Polls every 100 ms for up to 100 rounds, about ten seconds, for a showing
        // iStandardDialog; alert stays null if none appears.
        for (int i = 0; i < 100 && alert == null; i++)
        {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof iStandardDialog && window.isShowing()) {
                    alert = (iStandardDialog)window;
                }
            }
        }
        assertEquals("Install Folder", alert.getTitle());
        // Hiding the dialog ends its modal wait, so okToContinue can return false on the other
        // thread; join allows it up to five seconds.
        alert.setVisible(false);
        next.join(5000);
        assertFalse(accepted.get());
        assertEquals("relative/folder", VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$"), "the folder is not taken");
    }
}
