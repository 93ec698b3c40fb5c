/*
 * Runs the example installer in silent mode in a child JVM and checks the installed files,
 * permissions, log text and exit codes. Values come either from a response file passed with -f or
 * from -D options. One script variant adds a file whose destination uses a variable. Another swaps
 * the finish action for the i5/OS restore action. The failing cases expect exit code 3 for an
 * unknown install set and 1 for an unreadable response file.
 */
package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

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
        // Each line is a property: the install folder and the chosen install set.
        Path response = InstallerRun.responseFile(tmp, "USER_INSTALL_DIR=" + target, "CHOSEN_INSTALL_SET=Typical");
        InstallerRun run = InstallerRun.run(tmp, null, "-i", "silent", "-f", response.toString());

        assertEquals(0, run.exitCode, run.output);
        assertTrue(run.output.contains("Installation Complete."), run.output);
        assertEquals(InstallerRun.read(InstallerRun.EXAMPLE.resolve("payload/readme.txt")), InstallerRun.read(target.resolve("readme.txt")));
        assertTrue(Files.isRegularFile(target.resolve("docs/guide.txt")));
        // run.sh is installed executable (755).
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(target.resolve("bin/run.sh"))));
        assertFalse(Files.exists(target.resolve("obsolete.txt")), "the Delete action removes it");
        // The install folder's mode is 775.
        assertEquals("rwxrwxr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(target)), "the install folder is made 775");
        String log = InstallerRun.read(target.resolve("Example_Product_InstallLog.log"));
        assertTrue(log.contains("Installation: Successful."), log);
        // The spacing matches the log's column alignment exactly.
        assertTrue(log.contains("Install File:             " + target + "/bin/run.sh"), log);
        Path extras = target.resolve("extras");
        List<String> installed;
        // Files.walk keeps folder handles open, so the stream is closed by the try.
        try (Stream<Path> files = Files.walk(extras)) {
            installed = files.filter(Files::isRegularFile).map(f -> extras.relativize(f).toString()).sorted().collect(Collectors.toList());
        }
        // The exact sorted list is compared, so any extra or missing file fails.
        assertEquals(Arrays.asList("README.md", "conf/app.CONF", "notes.txt"), installed, "only the extras that pass the include and exclude atoms");
        assertEquals(InstallerRun.read(InstallerRun.EXAMPLE.resolve("payload/extras/notes.txt")), InstallerRun.read(extras.resolve("notes.txt")));
    }

    @Test
    void commandLineVariablesAreSubstitutedInDestinationsAndTheLog() throws Exception
    {
        // The new InstallFile is added as a visual child right after the anchor. String.replace
        // inserts it after every occurrence of the anchor.
        Path script = InstallerRun.scriptVariant(tmp, "<int>155</int></void>\n",
                "<int>155</int></void>\n<void method=\"addVisualChild\"><object class=\"com.zerog.ia.installer.actions.InstallFile\">"
                        + "<void property=\"sourceName\"><string>readme.txt</string></void>"
                        + "<void property=\"destinationName\"><string>$EDITION$-notes.txt</string></void></object></void>\n");
        Path target = tmp.resolve("from-command-line");
        // -DEDITION=pro turns $EDITION$-notes.txt into pro-notes.txt.
        InstallerRun run = InstallerRun.run(tmp, script, "-i", "silent", "-DUSER_INSTALL_DIR=" + target, "-DEDITION=pro");

        assertEquals(0, run.exitCode, run.output);
        assertTrue(Files.isRegularFile(target.resolve("pro-notes.txt")), run.output);
        assertTrue(InstallerRun.read(target.resolve("Example_Product_InstallLog.log")).contains(target + "/pro-notes.txt"));
    }

    /** -D values are system properties too: the i5/OS sign-on reaches jt400, whose connection to 127.0.0.1 is refused. */
    @Test
    void commandLineValuesReachTheSystemPropertiesSuchAsTheI5osSignOn() throws Exception
    {
        // Only the class name changes, so the restore action takes the finish action's place in
        // the sequence.
        Path script = InstallerRun.scriptVariant(tmp, "com.zerog.ia.installer.actions.InstallFinishAction",
                "com.zerog.ia.installer.iseries.i5OSRestoreLibraryAction");
        // The sign-on value is system/user/password. The trace category makes jt400 print
        // diagnostics to the captured output.
        InstallerRun run = InstallerRun.run(tmp, script, "-i", "silent", "-DUSER_INSTALL_DIR=" + tmp.resolve("i5os"),
                "-Dia.signon.i5os=127.0.0.1/user/pw", "-Dcom.ibm.as400.access.Trace.category=diagnostic");

        // The user ID appears in upper case, as USER for user.
        assertTrue(run.output.contains("Constructing AS400 object, system name: '127.0.0.1' user ID: 'USER'"), run.output);
        // Nothing listens on that host, so a refused connection shows that the action tried to
        // connect using the given values. The exit code is not checked.
        assertTrue(run.output.contains("java.net.ConnectException: Connection refused"), run.output);
    }

    @Test
    void anUnknownInstallSetInstallsNothingAndExitsWithAFatalError() throws Exception
    {
        Path target = tmp.resolve("unknown");
        Path response = InstallerRun.responseFile(tmp, "USER_INSTALL_DIR=" + target, "CHOSEN_INSTALL_SET=Everything");
        InstallerRun run = InstallerRun.run(tmp, null, "-i", "silent", "-f", response.toString());

        // An unknown install set is fatal and exits with code 3 before any file is copied.
        assertEquals(3, run.exitCode, run.output);
        assertTrue(run.output.contains("Unknown install set: Everything"), run.output);
        assertFalse(Files.exists(target.resolve("readme.txt")));
    }

    @Test
    void aMissingResponseFileStopsTheInstaller() throws Exception
    {
        InstallerRun run = InstallerRun.run(tmp, null, "-i", "silent", "-f", tmp.resolve("absent.properties").toString());

        // The log goes to the temporary folder, because no install folder was ever set.
        assertEquals(1, run.exitCode, run.output);
        assertTrue(run.output.contains("Unable to read the properties file"), run.output);
        assertTrue(InstallerRun.read(tmp.resolve("Example_Product_InstallLog.log")).contains("The Installer has failed due to an Unhandled Exception"));
    }
}
