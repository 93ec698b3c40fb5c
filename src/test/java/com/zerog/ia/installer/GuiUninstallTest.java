/*
 * Installs the example silently before each test, then starts the uninstaller jar from the
 * installed folder in a child java in swing mode, with GuiRunDriver on the class path. The tests
 * check four cases: the path through the features panel, a right-to-left install and its mirrored
 * uninstaller, the progress bar and status line midway through, and the complete panel when a
 * folder cannot be removed. Each result is read from the driver's SHOW lines, the exit code and
 * what remains of the target.
 */
package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** GUI runs of the uninstaller the example's install leaves, with GuiRunDriver pressing the buttons. */
class GuiUninstallTest
{
    @TempDir
    Path tmp;

    /**
     * The setup sets this to the silent install's folder and uninstall reads it, so a test that
     * installs elsewhere must reassign it first.
     */
    Path target;

    @BeforeEach
    void installTheExample() throws Exception
    {
        // The skip comes before the install, so headless runs do not spend time installing.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "GUI tests need a display (xvfb-run)");
        target = tmp.resolve("product");
        InstallerRun install = InstallerRun.run(tmp, null, "-i", "silent", "-DUSER_INSTALL_DIR=" + target);
        assertEquals(0, install.exitCode, install.output);
    }

    /** Runs the uninstaller's jar in swing mode, as its launcher does, with the driver taking the steps. */
    private InstallerRun uninstall(String steps) throws Exception
    {
        Path jar = target.resolve("Uninstall_Example Product/uninstaller.jar");
        String driver = Paths.get(GuiRunDriver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        // The class path lists the uninstaller jar first, then the folder or jar holding
        // GuiRunDriver, found through its code source; temporary files go under the test folder.
        return InstallerRun.exec(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.io.tmpdir=" + tmp, "-cp", jar + File.pathSeparator + driver,
                "com.zerog.ia.installer.GuiRunDriver", steps, "-u", "-i", "swing"), "");
    }

    @Test
    void specificFeaturesLeadToTheFeaturesPanelAndOnlyTheCheckedOnesGo() throws Exception
    {
        // The second image button (specific features), Next, clear Application, Next: only Documentation goes.
        InstallerRun run = uninstall("w1500,t:2,n,w1500,f:Application,n,w3000,show,n");

        assertEquals(0, run.exitCode, run.output);
        // The features panel title is printed only if t:2 led the run there.
        assertTrue(run.output.contains("SHOW LABEL Choose Features"), "the features panel was in the steps: " + run.output);
        assertTrue(run.output.contains("SHOW TEXT All items of Example Product were successfully uninstalled."), run.output);
        assertFalse(Files.exists(target.resolve("docs")));
        assertTrue(Files.isRegularFile(target.resolve("readme.txt")));
        assertTrue(Files.isRegularFile(target.resolve("Uninstall_Example Product/uninstaller.jar")), "a feature uninstall keeps the uninstaller");
    }

    @Test
    void aRightToLeftInstallShowsItsWholeCompleteMessageAndLeavesAMirroredUninstaller() throws Exception
    {
        target = tmp.resolve("arabic");
        List<String> command = InstallerRun.javaCommand(tmp, null, "com.zerog.ia.installer.GuiRunDriver");
        // -l ar runs the install in Arabic, a right-to-left locale, and show prints the complete
        // panel.
        command.addAll(Arrays.asList("n,n,n,n,n,w2000,n,show,n", "-i", "swing", "-l", "ar", "-DUSER_INSTALL_DIR=" + target));
        InstallerRun install = InstallerRun.exec(command, "");
        assertEquals(0, install.exitCode, install.output);
        assertTrue(install.output.contains("installed to"), install.output);
        // The driver prints CUT for any text whose preferred width exceeds its actual width, so
        // none of those lines may appear.
        assertFalse(install.output.contains("SHOW CUT TEXT"), "every line of the message inside the panel: " + install.output);

        // The first show, before any press, prints the frame's orientation.
        InstallerRun run = uninstall("w1500,show,t:2,n,w1500,f:Application,n,w3000,show,n");
        assertEquals(0, run.exitCode, run.output);
        assertTrue(run.output.contains("SHOW RIGHT TO LEFT"), run.output);
        // the embedding mark starts the message's line and no empty line is added after it
        assertTrue(Pattern.compile("SHOW TEXT \\S?All items of Example Product were successfully uninstalled\\.\n(?!\n)").matcher(run.output).find(), run.output);
        assertFalse(Files.exists(target.resolve("docs")));
        assertTrue(Files.isRegularFile(target.resolve("bin/run.sh")));
    }

    @Test
    void theProgressPanelFollowsTheUninstallOnTheBarAndNamesWhatIsBeingRemoved() throws Exception
    {
        // Builds one expected SHOW LABEL line for each installed path, relative to the target; the
        // target itself gives an empty name.
        List<String> installed = new ArrayList<>();
        try (Stream<Path> paths = Files.walk(target)) {
            for (Iterator<Path> i = paths.iterator(); i.hasNext(); ) {
                installed.add("SHOW LABEL " + target.relativize(i.next()));
            }
        }

        // uslow makes each uninstall step take 250 ms; mid polls every 50 ms, up to 400 times,
        // until a showing bar holds a value from 4 to 99, and then prints the frame.
        InstallerRun run = uninstall("uslow,w1500,n,mid,w6000,n");

        Matcher bar = Pattern.compile("SHOW BAR (\\d+)").matcher(run.output);
        assertTrue(bar.find(), run.output);
        int value = Integer.parseInt(bar.group(1));
        // The printed value must lie strictly between 3 and 100, the range mid waits for.
        assertTrue(value > 3 && value < 100, "halfway through: " + value);
        // retainAll keeps only the expected labels that appear as whole output lines, so at least
        // one installed path must have been named.
        installed.retainAll(Arrays.asList(run.output.split("\n")));
        assertFalse(installed.isEmpty(), "the status line names what is being removed: " + run.output);
        assertEquals(0, run.exitCode, run.output);
    }

    @Test
    void theCompletePanelListsWhatCouldNotBeRemovedAndTheExitCodeSaysSo() throws Exception
    {
        // A file the install did not put there keeps the docs folder from being removed.
        Files.write(target.resolve("docs/mine.txt"), Arrays.asList("mine"));

        InstallerRun run = uninstall("w1500,n,w3000,show,n");

        // Exit code 2 marks an uninstall that left items behind.
        assertEquals(2, run.exitCode, run.output);
        assertTrue(run.output.contains("SHOW TEXT The uninstall of Example Product is complete, but some items could not be removed:"), run.output);
        assertTrue(run.output.contains("SHOW TEXT Unable to remove folder: " + target.resolve("docs")), run.output);
        assertTrue(Files.isRegularFile(target.resolve("docs/mine.txt")));
        assertFalse(Files.exists(target.resolve("readme.txt")));
        // The uninstaller's folder is gone even though docs remains.
        assertFalse(Files.exists(target.resolve("Uninstall_Example Product")), "the uninstaller removes itself");
    }
}
