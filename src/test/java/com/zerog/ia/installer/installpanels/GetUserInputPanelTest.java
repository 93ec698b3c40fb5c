/*
 * Each test builds a GetUserInput action from group and item data, asks it for its panel, builds
 * that panel and drives the Swing widgets it finds by walking the component tree. okToContinue is
 * where the panel writes its widgets' values into variables, read back through the shared
 * VariableFacade. Group and component type numbers decide the widget: group 0 with 0 gives a text
 * field and with 9 a password field, group 1 gives labels, group 2 with 5, 6, 3 and 4 gives a
 * drop-down, list, check boxes and radio buttons, and group 3 with 8 or 7 gives a file or folder
 * chooser. The tests need a display and are skipped without one.
 */
package com.zerog.ia.installer.installpanels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.installer.AAMgr;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.GetUserInput;
import com.zerog.ia.installer.util.GUIComponentData;
import com.zerog.ia.installer.util.GUIGroupData;
import com.zerog.ia.installer.util.VariableFacade;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import unnamed.CheckBoxComponent;
import unnamed.ComboBoxComponent;
import unnamed.ListComponent;
import unnamed.LocalizedStrings;
import unnamed.PathTextField;
import unnamed.TextDisplay;
import unnamed.TextLabel;
import unnamed.UIRadioButton;

class GetUserInputPanelTest
{
    /**
     * The facade is a singleton, so variables outlive a test; each test uses its own variable
     * names, such as the GUI_RTL_ ones, to stay apart.
     */
    private static final VariableFacade VARIABLES = VariableFacade.getInstance();

    @TempDir
    Path tmp;

    @BeforeEach
    void needsDisplay()
    {
        // An assumption skips the test in a headless JVM instead of failing it.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "GUI tests need a display (xvfb-run)");
        // An installer is set only when AAMgr has none, so one set earlier in the same JVM is
        // kept.
        if (AAMgr.getInstance().getInstaller() == null) {
            AAMgr.getInstance().setInstaller(new Installer());
        }
    }

    static GUIComponentData item(String label, String variable, String defaultValue, boolean selected)
    {
        GUIComponentData item = new GUIComponentData();
        item.setLabel(label);
        item.setVariableName(variable);
        item.setDefaultValue(defaultValue);
        item.setSelected(selected);
        return item;
    }

    static GUIGroupData group(int groupType, int componentType, String caption, GUIComponentData... items)
    {
        GUIGroupData group = new GUIGroupData();
        group.setGroupType(groupType);
        group.setComponentType(componentType);
        group.setCaption(caption);
        for (GUIComponentData item : items) {
            group.getComponents().addElement(item);
        }
        return group;
    }

    /**
     * The prompt "Tell us" later shows up as a label; if buildPanel returns false the test fails
     * here.
     */
    static GetUserInputPanel show(GUIGroupData... groups)
    {
        GetUserInput action = new GetUserInput();
        action.setPrompt("Tell us");
        for (GUIGroupData group : groups) {
            action.getGuiGroups().addElement(group);
        }
        GetUserInputPanel panel = (GetUserInputPanel)action.getActionPanel();
        assertTrue(panel.buildPanel(new CustomCodePanelProxy(panel)));
        return panel;
    }

    /**
     * Walks depth first and adds a container before its children, so the list follows the panel's
     * layout order and get(0) is the first matching widget.
     */
    static <T> List<T> widgets(Container container, Class<T> type, List<T> found)
    {
        for (Component child : container.getComponents())
        {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                widgets((Container)child, type, found);
            }
        }
        return found;
    }

    /**
     * Matches the button text exactly and throws an AssertionError when none matches, which fails
     * the calling test.
     */
    static AbstractButton button(Container container, String text)
    {
        for (AbstractButton button : widgets(container, AbstractButton.class, new ArrayList<AbstractButton>())) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Dialogs open asynchronously, so this polls up to 100 times at 100 ms, about 10 seconds; a
     * window counts if it is of the type or holds a component of it, as a dialog holding a
     * JFileChooser does.
     */
    static Window showingWindow(Class<Object> type) throws InterruptedException
    {
        for (int tries = 0; tries < 100; tries++)
        {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && (type.isInstance(window) || widgets(window, type, new ArrayList<Object>()).size() > 0)) {
                    return window;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window with a " + type.getName());
    }

    @Test
    void nextStoresTheTextTypedInTheFieldAndThePasswordField()
    {
        // The password item's variable is written as "$GUI_PASSWORD$", yet the panel keys it as
        // GUI_PASSWORD, so the dollar signs are dropped.
        GetUserInputPanel panel = show(group(0, 0, "Account", item("&User:", "GUI_USER", "$GUI_DEFAULT_USER$", false)),
                group(0, 9, "", item("Password:", "$GUI_PASSWORD$", "", false)));
        PathTextField user = (PathTextField)panel.variableComponents.get("GUI_USER");
        PathTextField password = (PathTextField)panel.variableComponents.get("GUI_PASSWORD");
        // GUI_DEFAULT_USER is never set, so the default keeps its dollar form.
        assertEquals("$GUI_DEFAULT_USER$", user.getText(), "an unset variable in the default stays as written");
        assertEquals(0, user.getEchoChar(), "the text field shows what is typed");
        assertTrue(password.getEchoChar() != 0, "the password field hides what is typed");

        user.setText("alice");
        password.setText("s3cret");
        assertTrue(panel.okToContinue());
        assertEquals("alice", VARIABLES.getVariable("GUI_USER"));
        assertEquals("s3cret", VARIABLES.getVariable("GUI_PASSWORD"));
    }

    @Test
    void labelsShowTheirTextOnOneOrSeveralLinesAndAreRefreshedWhenShownAgain()
    {
        VARIABLES.setVariable("GUI_WHO", "Ann");
        GetUserInputPanel panel = show(group(1, 0, "Note", item("Hello $GUI_WHO$", "", "", false)),
                group(1, 1, "", item("First line\nsecond line", "", "", false)));
        Container content = panel.getContentPanel();
        List<String> labels = new ArrayList<>();
        for (TextLabel label : widgets(content, TextLabel.class, new ArrayList<TextLabel>())) {
            labels.add(label.getText());
        }
        assertTrue(labels.contains("Tell us") && labels.contains("Note") && labels.contains("Hello Ann"), labels.toString());
        assertEquals("First line\nsecond line", widgets(content, TextDisplay.class, new ArrayList<TextDisplay>()).get(0).getText());

        VARIABLES.setVariable("GUI_WHO", "Bob");
        // Building again reads the variable anew, so the label turns from "Hello Ann" into "Hello
        // Bob" on the same content panel.
        panel.buildPanel(new CustomCodePanelProxy(panel));
        labels.clear();
        for (TextLabel label : widgets(content, TextLabel.class, new ArrayList<TextLabel>())) {
            labels.add(label.getText());
        }
        assertTrue(labels.contains("Hello Bob"), labels.toString());
        assertTrue(panel.variableComponents.isEmpty(), "labels set no variable");
    }

    @Test
    void nextStoresOneVariablePerChoiceItemAsOneOrZero()
    {
        // After the clicks below the stored values are Standard 0 and Professional 1, English 0,
        // German 1 and French 1, Examples toggled to 0 and Updates to 1, and Now 0 with Later 1,
        // which concatenate to "010110101".
        GetUserInputPanel panel = show(
                group(2, 5, "Edition", item("Standard", "GUI_STD", "", true), item("Professional", "GUI_PRO", "", false)),
                group(2, 6, "Languages", item("English", "GUI_EN", "", true), item("German", "GUI_DE", "", false), item("French", "GUI_FR", "", false)),
                group(2, 3, "Options", item("&Examples", "GUI_EXAMPLES", "", true), item("&Updates", "GUI_UPDATES", "", false)),
                group(2, 4, "Start", item("&Now", "GUI_NOW", "", true), item("&Later", "GUI_LATER", "", false)));
        Container content = panel.getContentPanel();
        ComboBoxComponent combo = widgets(content, ComboBoxComponent.class, new ArrayList<ComboBoxComponent>()).get(0);
        assertEquals("Standard", combo.getSelectedItem(), "the item selected by default is chosen");
        combo.setSelectedIndex(1);
        ListComponent list = widgets(content, ListComponent.class, new ArrayList<ListComponent>()).get(0);
        // Only English, the item selected by default, is chosen at first; the list then allows two
        // selections.
        assertEquals(1, list.getSelectedIndices().length);
        list.setSelectedIndices(new int[] {1, 2});
        List<CheckBoxComponent> boxes = widgets(content, CheckBoxComponent.class, new ArrayList<CheckBoxComponent>());
        assertTrue(boxes.get(0).isSelected() && !boxes.get(1).isSelected());
        boxes.get(0).doClick();
        boxes.get(1).doClick();
        List<UIRadioButton> radios = widgets(content, UIRadioButton.class, new ArrayList<UIRadioButton>());
        assertTrue(radios.get(0).isSelected());
        radios.get(1).doClick();
        assertFalse(radios.get(0).isSelected(), "the radio buttons are one group");

        assertTrue(panel.okToContinue());
        String[] names = {"GUI_STD", "GUI_PRO", "GUI_EN", "GUI_DE", "GUI_FR", "GUI_EXAMPLES", "GUI_UPDATES", "GUI_NOW", "GUI_LATER"};
        StringBuilder values = new StringBuilder();
        for (String name : names) {
            values.append(VARIABLES.getVariable(name));
        }
        assertEquals("010110101", values.toString());
    }

    @Test
    void aDropDownChoiceInARightToLeftLocaleStoresOne()
    {
        // The locale is reset in finally so the Arabic setting cannot leak into later tests; in
        // right-to-left order index 1 must still map to Professional.
        LocalizedStrings.setLocale(new Locale("ar"));
        try
        {
            GetUserInputPanel panel = show(group(2, 5, "Edition", item("Standard", "GUI_RTL_STD", "", true), item("Professional", "GUI_RTL_PRO", "", false)));
            widgets(panel.getContentPanel(), ComboBoxComponent.class, new ArrayList<ComboBoxComponent>()).get(0).setSelectedIndex(1);
            assertTrue(panel.okToContinue());
            assertEquals("0", VARIABLES.getVariable("GUI_RTL_STD"));
            assertEquals("1", VARIABLES.getVariable("GUI_RTL_PRO"));
        }
        finally
        {
            LocalizedStrings.setLocale(Locale.ENGLISH);
        }
    }

    @Test
    void theChoosersRestoreTheirDefaultOpenTheirDialogAndNextStoresThePath() throws Exception
    {
        // GUI_BASE must be set before show, because the chooser default "$GUI_BASE$/licence.txt"
        // is resolved when the panel is built.
        VARIABLES.setVariable("GUI_BASE", tmp.toString());
        GetUserInputPanel panel = show(group(3, 8, "Licence", item("&Licence file:", "GUI_LICENSE", "$GUI_BASE$/licence.txt", false)),
                group(3, 7, "Data", item("&Data folder:", "GUI_DATA", "", false)));
        Container content = panel.getContentPanel();
        PathTextField licence = (PathTextField)panel.variableComponents.get("GUI_LICENSE");
        final PathTextField data = (PathTextField)panel.variableComponents.get("GUI_DATA");
        assertEquals(tmp + "/licence.txt", licence.getText());
        assertEquals(System.getProperty("user.home"), data.getText(), "a folder chooser with no default starts at home");

        licence.setText("/elsewhere/licence.txt");
        // Restore Default puts back the resolved default, not the text typed over it.
        button(content, "Restore Default").doClick();
        assertEquals(tmp + "/licence.txt", licence.getText());

        // the file dialog opens; closed without a choice it leaves the field as it was
        final List<AbstractButton> choose = new ArrayList<>();
        for (AbstractButton button : widgets(content, AbstractButton.class, new ArrayList<AbstractButton>())) {
            if (button.getText().equals("Choose...")) {
                choose.add(button);
            }
        }
        choose.get(0).doClick();
        // The raw Class cast fits showingWindow's Class<Object> parameter.
        final FileDialog files = (FileDialog)showingWindow((Class)FileDialog.class);
        assertEquals("Choose a File", files.getTitle());
        // The dialog is hidden on the event thread, which closes it without a choice.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { files.setVisible(false); } });

        // the folder dialog opens; the folder approved there goes into the field
        for (int tries = 0; tries < 50 && !choose.get(0).isEnabled(); tries++) {
            Thread.sleep(100);
        }
        choose.get(1).doClick();
        Window folders = showingWindow((Class)JFileChooser.class);
        final JFileChooser chooser = widgets(folders, JFileChooser.class, new ArrayList<JFileChooser>()).get(0);
        assertEquals(JFileChooser.DIRECTORIES_ONLY, chooser.getFileSelectionMode());
        // Selection and approval run on the event thread, and the field is filled afterwards,
        // hence the polling loop that follows.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                chooser.setSelectedFile(tmp.toFile());
                chooser.approveSelection();
            }
        });
        for (int tries = 0; tries < 50 && !data.getText().equals(tmp.toString()); tries++) {
            Thread.sleep(100);
        }
        assertEquals(tmp.toString(), data.getText());
        // Choosing the folder leaves the licence field untouched.
        assertEquals(tmp + "/licence.txt", licence.getText());

        assertTrue(panel.okToContinue());
        assertEquals(tmp + "/licence.txt", VARIABLES.getVariable("GUI_LICENSE"));
        assertEquals(tmp.toString(), VARIABLES.getVariable("GUI_DATA"));
    }

    @Test
    void createGroupBuildsTheGroupOfEachTypeAndRefusesAnUnknownType()
    {
        // The choice group with component type 8 and the folder group come first and second
        // because widgets keeps layout order.
        GetUserInputPanel panel = show(group(2, 8, "Other choice", item("&File:", "GUI_OTHER", "/x", false)),
                group(3, 7, "", item("Folder:", "GUI_FOLDER", "/y", false)), group(0, 0, "", item("Text:", "GUI_TEXT", "", false)));
        List<GUIGroupContainer> groups = widgets(panel.getContentPanel(), GUIGroupContainer.class, new ArrayList<GUIGroupContainer>());
        assertEquals(FileChooserGroup.class, groups.get(0).getClass(), "a choice of another widget falls through to the file chooser");
        assertEquals(DirectoryChooserGroup.class, groups.get(1).getClass());
        assertEquals(TextFieldGroup.class, groups.get(2).getClass());

        // Group type 7 is not known, so building fails with an IllegalStateException whose message
        // names the type.
        IllegalStateException failure = assertThrows(IllegalStateException.class, new Executable()
        {
            public void execute()
            {
                show(group(7, 0, "", item("?", "GUI_X", "", false)));
            }
        });
        assertTrue(failure.getMessage().contains("Group Type: 7"), failure.getMessage());
    }
}
