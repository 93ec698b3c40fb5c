/*
 * Exercises the serial-number step built from a SetSerialNumber action. show configures the
 * action, builds its panel and finds the text field. next types into the field and presses Next on
 * a second thread, so that a modal error dialog can be read and closed. The tests then check what
 * okToContinue answered and which of the Product_n, MATCHING_PRODUCT and SERIAL_NUMBER_ENTERED
 * variables were set. The panel and field fields are filled by show and used by next, so show must
 * run first.
 */
package com.zerog.ia.installer.installpanels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.actions.SetSerialNumber;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ui.gui.iStandardDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The serial number step: wrong serials and blank input; no valid serial is made here. */
class SerialNumberInstallPanelTest
{
    /**
     * Both hold the objects from the most recent show call and are read by next.
     */
    private SerialNumberInstallPanel panel;
    private JTextField field;

    @BeforeEach
    void needsDisplay()
    {
        // Skips on a headless JVM, since show builds Swing components and next waits for dialog
        // windows.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "GUI tests need a display (xvfb-run)");
    }

    /** The panel of a step with the example's serial settings. */
    private void show(boolean allowBlank)
    {
        // The seed, product count, static string and digit settings go in as strings; the
        // wrong-serial test only needs its typed serial not to match them.
        SetSerialNumber action = new SetSerialNumber();
        action.setAllowBlankInput(allowBlank);
        action.setSeedStr("4882A2E6E4E7");
        action.setNoOfProductsStr("F9");
        action.setStaticStringStr("1DD8D998B1");
        action.setNoOfDigitsStr("2133");
        // getActionPanel returns the panel, and buildPanel fills its content panel before the text
        // field is looked up there.
        panel = (SerialNumberInstallPanel)action.getActionPanel();
        panel.buildPanel(new CustomCodePanelProxy(panel));
        // find returns the first JTextField in a depth-first walk of the content panel.
        field = (JTextField)find(panel.getContentPanel(), JTextField.class);
    }

    /** Presses Next with the text typed; returns whether the step let the user on, and the error shown (null for none). */
    private String next(String typed, final AtomicBoolean accepted) throws Exception
    {
        field.setText(typed);
        // okToContinue may block inside a modal dialog, so it runs apart from the test thread.
        Thread next = new Thread()
        {
            public void run()
            {
                accepted.set(panel.okToContinue());
            }
        };
        next.start();
        // Waits up to 1.5 s; a step that finishes without a dialog is done by then, the loop below
        // does not run, and null is returned.
        next.join(1500);
        // Otherwise polls up to 50 times, 100 ms apart, for a showing iStandardDialog, collects
        // its texts, and hides it to release okToContinue.
        for (int i = 0; i < 50 && next.isAlive(); i++)
        {
            for (Window window : Window.getWindows())
            {
                if (window instanceof iStandardDialog && window.isShowing())
                {
                    String shown = texts(window);
                    window.setVisible(false);
                    next.join(5000);
                    return shown;
                }
            }
            Thread.sleep(100);
        }
        // Null means no dialog was seen; accepted then holds what okToContinue set, or its earlier
        // value if the thread never finished.
        return null;
    }

    @Test
    void aWrongSerialShowsTheErrorAndKeepsTheUserThereAndBlankPassesAsProduct0WhenAllowed() throws Exception
    {
        show(true);
        AtomicBoolean accepted = new AtomicBoolean(true);
        // accepted starts true, so a false afterwards shows that okToContinue itself refused.
        String error = next("EXPRD-1234-5678-9012", accepted);

        assertFalse(accepted.get());
        assertTrue(error != null && error.contains("The serial number you entered is not valid"), error);
        // A refused serial sets no product flag.
        assertNull(VariableFacade.getInstance().getVariable("Product_1"));

        // The same flag is reused; blank input is allowed here, so no dialog appears, product 0 is
        // marked true and the entered serial is recorded as empty.
        assertNull(next("", accepted));
        assertTrue(accepted.get());
        assertEquals(Boolean.TRUE, VariableFacade.getInstance().getVariable("Product_0"));
        assertEquals("0", VariableFacade.getInstance().getVariable("MATCHING_PRODUCT"));
        assertEquals("", VariableFacade.getInstance().getVariable("SERIAL_NUMBER_ENTERED"));
    }

    @Test
    void blankInputIsRefusedWhenTheStepDoesNotAllowIt() throws Exception
    {
        show(false);
        AtomicBoolean accepted = new AtomicBoolean(true);
        String error = next("", accepted);

        assertFalse(accepted.get());
        assertTrue(error != null && error.contains("Please enter a serial number to continue."), error);
        assertNull(VariableFacade.getInstance().getVariable("Product_0"));
    }

    /**
     * Depth-first search that tests each child before descending into it and returns the first
     * component of the type, or null when there is none.
     */
    private static Component find(Container container, Class type)
    {
        for (Component child : container.getComponents())
        {
            if (type.isInstance(child)) {
                return child;
            }
            Component found = child instanceof Container ? find((Container)child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Joins the text of every JLabel and text component under the container in depth-first order,
     * one per line; the error message is searched for in this string.
     */
    private static String texts(Container container)
    {
        StringBuilder all = new StringBuilder();
        for (Component child : container.getComponents())
        {
            if (child instanceof JLabel) {
                all.append(((JLabel)child).getText()).append('\n');
            } else if (child instanceof javax.swing.text.JTextComponent) {
                all.append(((javax.swing.text.JTextComponent)child).getText()).append('\n');
            }
            if (child instanceof Container) {
                all.append(texts((Container)child));
            }
        }
        return all.toString();
    }
}
