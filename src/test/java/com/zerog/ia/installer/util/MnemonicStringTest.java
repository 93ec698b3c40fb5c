/*
 * Checks how MnemonicString parses ampersand markers, how BidiUtilImpl puts left-to-right marks
 * into a right-to-left path, and how an Arabic locale turns a built install panel right to left.
 * The locale is static state in LocalizedStrings, so it is restored after every test.
 */
package com.zerog.ia.installer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.installpanels.InstallDirActionPanel;
import com.zerog.ia.installer.actions.InstallDirAction;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.GraphicsEnvironment;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import unnamed.BidiSupport;
import unnamed.LocalizedStrings;

class MnemonicStringTest
{
    /**
     * Resets the shared locale to English, so the Arabic setting in the GUI test cannot leak into
     * later tests.
     */
    @AfterEach
    void backToEnglish()
    {
        LocalizedStrings.setLocale(Locale.ENGLISH);
    }

    @Test
    void anAmpersandMarksTheMnemonicAndADoubledOneStaysText()
    {
        // The single & before N marks N as the mnemonic, and toString drops the marker.
        MnemonicString next = new MnemonicString("&Next");
        assertEquals('N', next.getMnemonicChar());
        assertEquals("Next", next.toString());
        // "&&" gives a literal "&", and the single & before x marks the mnemonic, so the text is
        // "Save & Exit" with mnemonic 'x'.
        MnemonicString both = new MnemonicString("Save && E&xit");
        assertEquals('x', both.getMnemonicChar());
        assertEquals("Save & Exit", both.toString());
        assertFalse(new MnemonicString("Plain").isMnemonicSpecified());
    }

    @Test
    void aRightToLeftPathGetsOneLeftToRightMarkBeforeEachSeparatorAndDash()
    {
        BidiUtilImpl bidi = (BidiUtilImpl)BidiSupport.getInstance();
        assertEquals("\u05D0\u200E/\u05D1\u200E - \u05D2\u200E/\u05D3", bidi.normalizeExpression("\u05D0/\u05D1 - \u05D2/\u05D3"));
    }

    @Test
    void aRightToLeftLocaleLaysPanelsOutRightToLeft() throws Exception
    {
        // The test is skipped, not failed, when no display is available.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "GUI tests need a display (xvfb-run)");
        LocalizedStrings.setLocale(new Locale("ar"));
        assertTrue(BidiSupport.getInstance() instanceof BidiUtilImpl);
        assertFalse(BidiSupport.getInstance().getOrientation().isLeftToRight());
        InstallDirActionPanel panel = (InstallDirActionPanel)new InstallDirAction().getActionPanel();
        // The panel is built through a proxy that wraps the panel itself, and the orientation is
        // read from its content panel afterwards.
        panel.buildPanel(new CustomCodePanelProxy(panel));
        assertFalse(panel.getContentPanel().getComponentOrientation().isLeftToRight());
    }
}
