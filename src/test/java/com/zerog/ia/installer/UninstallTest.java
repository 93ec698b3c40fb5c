/*
 * Installs the example silently into the temporary folder. It then runs the uninstaller launcher
 * left there through sh, in silent or console mode with answers typed on standard input. The tests
 * check which files are removed or kept, what is reported, and the exit codes. These cover a full
 * uninstall, a partial one followed by the rest, and an uninstaller missing its record or
 * properties.
 */
package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UninstallTest
{
    @TempDir
    Path tmp;

    private Path installExample(Path target) throws Exception
    {
        InstallerRun install = InstallerRun.run(tmp, null, "-i", "silent", "-DUSER_INSTALL_DIR=" + target);
        assertEquals(0, install.exitCode, install.output);
        // The uninstaller folder's name contains a space and an underscore, exactly as the install
        // creates it.
        return target.resolve("Uninstall_Example Product");
    }

    private static InstallerRun uninstall(Path uninstallerFolder, String answers, String mode) throws Exception
    {
        // mode follows -i and is either silent or console.
        return InstallerRun.exec(Arrays.asList("sh", uninstallerFolder.resolve("Uninstall Example Product").toString(), "-i", mode), answers);
    }

    @Test
    void uninstallingEverythingKeepsAndReportsWhatTheUserAdded() throws Exception
    {
        Path target = tmp.resolve("product");
        Path uninstaller = installExample(target);
        // This file was never recorded by the install, yet it sits inside a folder the install
        // created.
        Files.write(target.resolve("docs/mine.txt"), Arrays.asList("mine"));

        InstallerRun run = uninstall(uninstaller, "", "silent");

        // Exit code 2 means the uninstall was incomplete. docs stays because it still holds the
        // user's file, while the recorded files are removed.
        assertEquals(2, run.exitCode, "an incomplete uninstall: " + run.output);
        assertTrue(run.output.contains("Unable to remove folder: " + target.resolve("docs")), run.output);
        assertTrue(Files.isRegularFile(target.resolve("docs/mine.txt")));
        assertFalse(Files.exists(target.resolve("readme.txt")));
        assertFalse(Files.exists(target.resolve("docs/guide.txt")));
        assertFalse(Files.exists(uninstaller), "the uninstaller removes itself");
    }

    @Test
    void uninstallingOneFeatureKeepsTheRestAndTheUninstaller() throws Exception
    {
        Path target = tmp.resolve("product");
        Path uninstaller = installExample(target);

        // The introduction, "some features", clear Application so that only Documentation goes.
        InstallerRun some = uninstall(uninstaller, "\n2\n1\n\n", "console");
        assertEquals(0, some.exitCode, some.output);
        assertFalse(Files.exists(target.resolve("docs")), some.output);
        assertTrue(Files.isRegularFile(target.resolve("readme.txt")));
        // A partial uninstall keeps uninstaller.jar, so the rest can be removed later.
        assertTrue(Files.isRegularFile(uninstaller.resolve("uninstaller.jar")));

        // The second silent run removes everything that remains, including the uninstaller itself.
        InstallerRun rest = uninstall(uninstaller, "", "silent");
        assertEquals(0, rest.exitCode, rest.output);
        assertFalse(Files.exists(target.resolve("readme.txt")), rest.output);
        assertFalse(Files.exists(uninstaller));
    }

    @Test
    void anUninstallerWithoutItsPropertiesOrRecordStops() throws Exception
    {
        Path uninstaller = installExample(tmp.resolve("product"));
        Files.delete(uninstaller.resolve("uninstall.record"));
        InstallerRun noRecord = uninstall(uninstaller, "", "silent");
        // Only the low 8 bits of the exit value reach the process status: 2000 is 0x7D0, so the
        // status is 0xD0, which is 208.
        assertEquals(2000 & 0xff, noRecord.exitCode, noRecord.output);
        assertTrue(noRecord.output.contains("Unable to read the uninstall record"), noRecord.output);

        // The record is already gone, so this run lacks both files and reports the missing
        // properties.
        Files.delete(uninstaller.resolve("uninstaller.properties"));
        InstallerRun noProperties = uninstall(uninstaller, "", "silent");
        assertEquals(2000 & 0xff, noProperties.exitCode, noProperties.output);
        assertTrue(noProperties.output.contains("uninstaller.properties not found."), noProperties.output);
    }
}
