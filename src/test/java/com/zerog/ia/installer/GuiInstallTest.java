/*
 * Each test hands runGui a comma-separated step list for GuiRunDriver, which prints DRIVER and the
 * step before taking it, followed by the installer's own arguments. The assertions then read the
 * exit code, the captured output, and the files, install log and links left under the temporary
 * folder. A step list must follow the panels in the order the installer shows them, with wN pauses
 * covering the time files are being copied.
 */
package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Whole GUI installs of the example, in a child java, with GuiRunDriver pressing the buttons. */
class GuiInstallTest
{
    @TempDir
    Path tmp;

    @BeforeEach
    void needsDisplay()
    {
        // Without a display every test here is skipped rather than failed.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "GUI tests need a display (xvfb-run)");
    }

    @Test
    void cancellingWhileFilesAreCopiedAsksThenExitsWith1000() throws Exception
    {
        Path target = tmp.resolve("cancelled");
        // slow makes each action take 300 ms, so copying is still running at c; b:Cancel then
        // confirms in the dialog, and w5000 leaves time for the exit.
        InstallerRun run = runGui(null, "slow,n,n,n,n,n,w500,c,b:Cancel,w5000", "-i", "awt", "-DUSER_INSTALL_DIR=" + target);

        assertTrue(run.output.contains("Exiting with exit code: 1000"), run.output);
        // 1000 is 0x3E8, so the status seen is 0xE8, which is 232.
        assertEquals(1000 & 0xff, run.exitCode, "the system keeps the low byte of 1000");
        assertFalse(Files.exists(target.resolve("docs/guide.txt")), "the install stopped before the last file");
        assertTrue(InstallerRun.read(target.resolve("Example_Product_InstallLog.log")).contains("Installation: Cancelled by the user."));
    }

    @Test
    void aPlainPreInstallActionRunsInTheGenericPanelAndTheRunMovesOn() throws Exception
    {
        Path target = Files.createDirectories(tmp.resolve("generic"));
        Files.write(target.resolve("old-settings.txt"), "old".getBytes());
        // The variant adds a Delete action for old-settings.txt right after the install-folder
        // action in the script's list of actions.
        Path script = InstallerRun.scriptVariant(tmp, "<object class=\"com.zerog.ia.installer.actions.InstallDirAction\"/>\n    </void>",
                "<object class=\"com.zerog.ia.installer.actions.InstallDirAction\"/>\n    </void>\n    <void method=\"add\"><object class=\"com.zerog.ia.installer.Delete\">"
                        + "<void property=\"fileToDelete\"><string>$USER_INSTALL_DIR$/old-settings.txt</string></void></object></void>");
        InstallerRun run = runGui(script, "n,n,n,n,n,w2000,n,n,n", "-i", "swing", "-DUSER_INSTALL_DIR=" + target);

        assertEquals(0, run.exitCode, run.output);
        // The target already held old-settings.txt before the run, so its absence now shows the
        // Delete action ran.
        assertFalse(Files.exists(target.resolve("old-settings.txt")), run.output);
        assertTrue(Files.isRegularFile(target.resolve("readme.txt")), run.output);
    }

    @Test
    void theFeaturesCheckedAreInstalledAndNextWaitsUntilOneIsChecked() throws Exception
    {
        Path target = tmp.resolve("features");
        // After the first Next both features are cleared and e prints Next as disabled; checking
        // Application again and a second e prints it as enabled.
        InstallerRun run = runGui(null, "n,f:Application,f:Documentation,e,f:Application,e,n,n,n,n,w2000,n,n,n", "-i", "swing",
                "-DUSER_INSTALL_DIR=" + target);

        assertEquals(0, run.exitCode, run.output);
        // The replace puts DRIVER before both expected next enabled lines, matching what the
        // driver prints, so the four lines must follow one another in exactly this order.
        assertTrue(run.output.contains("next enabled=false\nDRIVER f:Application\nDRIVER e\nnext enabled=true".replace("next enabled", "DRIVER next enabled")),
                run.output);
        assertTrue(Files.isRegularFile(target.resolve("bin/run.sh")), run.output);
        assertFalse(Files.exists(target.resolve("docs/guide.txt")), "Documentation was cleared");
    }

    @Test
    void theShortcutLandsInTheFolderChosenAndNoneMakesNone() throws Exception
    {
        Path desktop = tmp.resolve("Desktop").resolve("Example Product");
        Path target = tmp.resolve("linked");
        InstallerRun run = runGui(null, "n,n,n,n,f:On the Desktop,n,w2000,n,n,n", "-i", "swing", "-DUSER_INSTALL_DIR=" + target);
        assertEquals(0, run.exitCode, run.output);
        // The desktop entry is a symbolic link whose target is the installed bin/run.sh.
        assertEquals(target.resolve("bin/run.sh"), Files.readSymbolicLink(desktop));

        // The first link is deleted so the second run's check cannot find it.
        Files.delete(desktop);
        run = runGui(null, "n,n,n,n,f:Do not create links,n,w2000,n,n,n", "-i", "swing", "-DUSER_INSTALL_DIR=" + tmp.resolve("unlinked"));
        assertEquals(0, run.exitCode, run.output);
        // NOFOLLOW_LINKS tests for the link itself, so even a dangling link would count.
        assertFalse(Files.exists(desktop, java.nio.file.LinkOption.NOFOLLOW_LINKS) || Files.exists(tmp.resolve("Example Product"), java.nio.file.LinkOption.NOFOLLOW_LINKS),
                "no link anywhere");
    }

    @Test
    void theProfileNameTypedInTheGetUserInputStepNamesTheSettingsFileTheInstallWrites() throws Exception
    {
        Path target = tmp.resolve("profiled");
        // k:team types into the first showing text field, the one on the get-user-input panel.
        InstallerRun run = runGui(null, "n,n,n,k:team,n,n,w2000,n,n,n", "-i", "swing", "-DUSER_INSTALL_DIR=" + target);

        assertEquals(0, run.exitCode, run.output);
        assertTrue(Files.isRegularFile(target.resolve("conf/team.conf")), run.output);
        // The log records the full path of the settings file that was written.
        assertTrue(InstallerRun.read(target.resolve("Example_Product_InstallLog.log")).contains(target + "/conf/team.conf"));
    }

    @Test
    void altNMovesOnFromEveryStepThatHasNext() throws Exception
    {
        Path target = tmp.resolve("keyboard");
        // Each a sends Alt+N through the frame's key bindings instead of clicking Next.
        InstallerRun run = runGui(null, "a,a,a,a,a,w2000,a,n", "-i", "swing", "-DUSER_INSTALL_DIR=" + target);

        assertEquals(0, run.exitCode, run.output);
        assertTrue(InstallerRun.read(target.resolve("Example_Product_InstallLog.log")).contains("Installation: Successful."), run.output);
    }

    private InstallerRun runGui(Path script, String steps, String... args) throws Exception
    {
        // The steps become the driver's first argument, ahead of the installer's arguments, which
        // is the order its main reads them in.
        List<String> command = InstallerRun.javaCommand(tmp, script, "com.zerog.ia.installer.GuiRunDriver");
        command.add(steps);
        command.addAll(Arrays.asList(args));
        return InstallerRun.exec(command, "");
    }
}
