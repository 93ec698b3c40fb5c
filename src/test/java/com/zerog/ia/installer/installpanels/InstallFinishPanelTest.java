/*
 * Checks that the finish panel chooses its message from INSTALL_SUCCESS: failure wording for
 * FATAL_ERROR, partial-failure wording for NONFATAL_ERROR, and congratulations naming
 * USER_INSTALL_DIR for an empty value. Each shownText call sets both variables and builds a fresh
 * panel, so the text reflects the values at build time.
 */
package com.zerog.ia.installer.installpanels;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.InstallFinishAction;
import com.zerog.ia.installer.util.VariableFacade;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import unnamed.TextDisplay;

class InstallFinishPanelTest
{
    private String shownText(String installSuccess)
    {
        VariableFacade.getInstance().setVariable("INSTALL_SUCCESS", installSuccess);
        VariableFacade.getInstance().setVariable("USER_INSTALL_DIR", "/opt/example");
        InstallFinishPanel panel = (InstallFinishPanel)new InstallFinishAction().getActionPanel();
        panel.buildPanel(new CustomCodePanelProxy(panel));
        // The message is read from the first child of the content panel, which the cast expects to
        // be a TextDisplay.
        return ((TextDisplay)panel.getContentPanel().getComponent(0)).getText();
    }

    @Test
    void theFinishTextFollowsInstallSuccessAndAnUnsetOneMeansSuccess()
    {
        // Each shownText call builds Swing components, so the display check comes before any of
        // them.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "GUI tests need a display (xvfb-run)");
        assertTrue(shownText("FATAL_ERROR").startsWith("The installation of"), shownText("FATAL_ERROR"));
        assertTrue(shownText("NONFATAL_ERROR").contains("some errors occurred"));
        assertTrue(shownText("").startsWith("Congratulations!"));
        assertTrue(shownText("").contains("/opt/example"));
    }
}
