package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SilentInstallTest
{
    @TempDir
    Path tmp;

    @Test
    void silentInstallOfTheTypicalSetCopiesTheFilesRunsTheDeleteAndWritesTheLog() throws Exception
    {
        Path target = tmp.resolve("product");
        Path response = InstallerRun.responseFile(tmp, "USER_INSTALL_DIR=" + target, "CHOSEN_INSTALL_SET=Typical");
        InstallerRun run = InstallerRun.run(tmp, null, "-i", "silent", "-f", response.toString());

        assertEquals(0, run.exitCode, run.output);
        assertTrue(run.output.contains("Installation Complete."), run.output);
        assertEquals(InstallerRun.read(InstallerRun.EXAMPLE.resolve("payload/readme.txt")), InstallerRun.read(target.resolve("readme.txt")));
        assertTrue(Files.isRegularFile(target.resolve("docs/guide.txt")));
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(target.resolve("bin/run.sh"))));
        assertFalse(Files.exists(target.resolve("obsolete.txt")), "the Delete action removes it");
        assertEquals("rwxrwxr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(target)), "the install folder is made 775");
        String log = InstallerRun.read(target.resolve("Example_Product_InstallLog.log"));
        assertTrue(log.contains("Installation: Successful."), log);
        assertTrue(log.contains("Install File:             " + target + "/bin/run.sh"), log);
    }

    @Test
    void theMinimalSetInstallsOnlyItsFeature() throws Exception
    {
        Path target = tmp.resolve("minimal");
        Path response = InstallerRun.responseFile(tmp, "USER_INSTALL_DIR=" + target, "CHOSEN_INSTALL_SET=Minimal");
        InstallerRun run = InstallerRun.run(tmp, null, "-i", "silent", "-f", response.toString());

        assertEquals(0, run.exitCode, run.output);
        assertTrue(Files.isRegularFile(target.resolve("readme.txt")));
        assertFalse(Files.exists(target.resolve("docs")), run.output);
    }

    @Test
    void commandLineVariablesAreSubstitutedInDestinationsAndTheLog() throws Exception
    {
        Path script = InstallerRun.scriptVariant(tmp, "<int>155</int></void>\n",
                "<int>155</int></void>\n<void method=\"addVisualChild\"><object class=\"com.zerog.ia.installer.actions.InstallFile\">"
                        + "<void property=\"sourceName\"><string>readme.txt</string></void>"
                        + "<void property=\"destinationName\"><string>$EDITION$-notes.txt</string></void></object></void>\n");
        Path target = tmp.resolve("from-command-line");
        InstallerRun run = InstallerRun.run(tmp, script, "-i", "silent", "-DUSER_INSTALL_DIR=" + target, "-DEDITION=pro");

        assertEquals(0, run.exitCode, run.output);
        assertTrue(Files.isRegularFile(target.resolve("pro-notes.txt")), run.output);
        assertTrue(InstallerRun.read(target.resolve("Example_Product_InstallLog.log")).contains(target + "/pro-notes.txt"));
    }

    @Test
    void anUnknownInstallSetInstallsNothingAndExitsWithAFatalError() throws Exception
    {
        Path target = tmp.resolve("unknown");
        Path response = InstallerRun.responseFile(tmp, "USER_INSTALL_DIR=" + target, "CHOSEN_INSTALL_SET=Everything");
        InstallerRun run = InstallerRun.run(tmp, null, "-i", "silent", "-f", response.toString());

        assertEquals(3, run.exitCode, run.output);
        assertTrue(run.output.contains("Unknown install set: Everything"), run.output);
        assertFalse(Files.exists(target.resolve("readme.txt")));
    }

    @Test
    void aMissingResponseFileStopsTheInstaller() throws Exception
    {
        InstallerRun run = InstallerRun.run(tmp, null, "-i", "silent", "-f", tmp.resolve("absent.properties").toString());

        assertEquals(1, run.exitCode, run.output);
        assertTrue(run.output.contains("Unable to read the properties file"), run.output);
        assertTrue(InstallerRun.read(tmp.resolve("Example_Product_InstallLog.log")).contains("The Installer has failed due to an Unhandled Exception"));
    }
}
