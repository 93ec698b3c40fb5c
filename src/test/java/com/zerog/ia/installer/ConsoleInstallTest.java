/*
 * Drives whole console installs of the example product through InstallerRun, typing answers on
 * standard input and checking the exit code, the printed text and the files left in a temporary
 * folder. Each test feeds one newline-separated answer string, so its answers must follow the
 * order in which the installer asks its prompts. The tests cover a back step, a console step that
 * has no console, locale choice, refused install folders, a password prompt read without echo and
 * the disk space check.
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

class ConsoleInstallTest
{
    /**
     * JUnit gives each test a fresh temporary folder, and every install target and settings file
     * written here lives under it.
     */
    @TempDir
    Path tmp;

    @Test
    void consoleInstallOfCustomizedFeaturesWithABackStep() throws Exception
    {
        Path target = tmp.resolve("custom");
        // Typical, back at the folder prompt, then Customize..., clear Application, the folder, confirm.
        InstallerRun run = InstallerRun.runTyping(tmp, null, "1\nback\n3\n1\n\n" + target + "\nY\n", "-i", "console");

        // The run's output is the failure message, so a failing assertion shows the whole
        // installer transcript.
        assertEquals(0, run.exitCode, run.output);
        assertTrue(run.output.contains("Example Product"), run.output);
        // The docs file being present and readme.txt being absent together show that clearing
        // Application at the Customize step took effect.
        assertTrue(Files.isRegularFile(target.resolve("docs/guide.txt")), run.output);
        assertFalse(Files.exists(target.resolve("readme.txt")), "Application was cleared");
    }

    @Test
    void backFromTheFolderPromptPassesOverAConsoleStepThatHasNoConsole() throws Exception
    {
        // A console plug-in whose jar is not there has no console: the run skips it both ways.
        Path script = InstallerRun.scriptVariant(tmp, "<object class=\"com.zerog.ia.installer.actions.InstallDirActionConsole\"/>",
                "<object class=\"com.zerog.ia.installer.actions.PlugInConsoleAction\"><void property=\"plugInPath\"><string>$USER_INSTALL_DIR$/missing.jar</string></void>"
                        + "<void property=\"mainClass\"><string>sample.Console</string></void></object></void>\n    <void method=\"add\">"
                        + "<object class=\"com.zerog.ia.installer.actions.InstallDirActionConsole\"/>");
        Path target = tmp.resolve("back-over");
        // The variant script puts a plug-in console action, whose jar path under
        // $USER_INSTALL_DIR$ does not exist, before the install-folder step; the answers are 1 at
        // the install set prompt, back at the folder prompt, then 2 (Minimal), the folder and Y.
        InstallerRun run = InstallerRun.runTyping(tmp, script, "1\nback\n2\n" + target + "\nY\n", "-i", "console");

        assertEquals(0, run.exitCode, run.output);
        // The first occurrence lying before the last one means the install set prompt was printed
        // twice, so back reached it past the plug-in step.
        assertTrue(run.output.indexOf("Choose Install Set") < run.output.lastIndexOf("Choose Install Set"), run.output);
        assertFalse(Files.exists(target.resolve("docs/guide.txt")), "Minimal was chosen after the back step");
        assertTrue(Files.isRegularFile(target.resolve("readme.txt")), run.output);
    }

    @Test
    void severalLocalesAreOfferedByNumberAndAListThisJavaCannotShowFallsBackToEnglish() throws Exception
    {
        // The settings folder goes in the second argument of runTyping, where the other tests pass
        // a script or null; its Locales list decides which languages are offered.
        Path settings = Files.createDirectories(tmp.resolve("locales"));
        Files.write(settings.resolve("preinstaller.properties"), Arrays.asList("DefaultLanguage=en", "Locales=en fr"));
        Path target = tmp.resolve("product");
        // With two locales offered, a numbered locale prompt comes first, so this run types one
        // answer more than the second run below.
        InstallerRun run = InstallerRun.runTyping(tmp, settings, "1\n2\n" + target + "\nY\n", "-i", "console");

        assertEquals(0, run.exitCode, run.output);
        assertTrue(run.output.contains("CHOOSE LOCALE BY NUMBER"), run.output);
        assertTrue(Files.isRegularFile(target.resolve("readme.txt")), run.output);

        // the runtime leaves Russian and Korean out on this Java, so none is left to choose
        Files.write(settings.resolve("preinstaller.properties"), Arrays.asList("DefaultLanguage=ru", "Locales=ru ko"));
        // Only one answer comes before the folder here: with no locale left to offer, no locale
        // prompt is shown and the run goes on in English.
        run = InstallerRun.runTyping(tmp, settings, "1\n" + tmp.resolve("english") + "\nY\n", "-i", "console");
        assertEquals(0, run.exitCode, run.output);
        assertTrue(Files.isRegularFile(tmp.resolve("english/readme.txt")), run.output);
    }

    @Test
    void theInstallFolderPromptRefusesRelativePathsFilesAndUnwritableFolders() throws Exception
    {
        Path target = tmp.resolve("default-folder");
        Path file = Files.createFile(tmp.resolve("a-file"));
        // After install set 2, the relative path, the existing regular file and the /proc folder
        // are each refused in turn; default then leads to the folder set by -DUSER_INSTALL_DIR,
        // where readme.txt is checked.
        InstallerRun run = InstallerRun.runTyping(tmp, null, "2\nrelative/folder\n" + file + "\n/proc/example\nY\ndefault\nY\n",
                "-i", "console", "-DUSER_INSTALL_DIR=" + target);

        assertEquals(0, run.exitCode, run.output);
        assertTrue(run.output.contains("Please enter an absolute path"), run.output);
        assertTrue(run.output.contains("cannot be replaced"), run.output);
        assertTrue(run.output.contains("cannot write"), run.output);
        assertTrue(Files.isRegularFile(target.resolve("readme.txt")), run.output);
    }

    /** A hidden prompt (custom code asking for a password) that is the first console input reads from the terminal without echo. */
    @Test
    void aHiddenPromptAskedFirstDoesNotShowWhatIsTyped() throws Exception
    {
        // The probe is a single Java source file that the java launcher can run directly; it asks
        // the console service for a hidden value and prints only that value's length.
        Path probe = Files.write(tmp.resolve("Probe.java"), Arrays.asList("public class Probe {",
                "    public static void main(String[] args) throws Exception {",
                "        com.zerog.ia.api.pub.ConsoleUtils console = (com.zerog.ia.api.pub.ConsoleUtils)",
                "                com.zerog.ia.api.priv.InstallConsole.cccp.getService(com.zerog.ia.api.pub.ConsoleUtils.class);",
                "        System.out.println(\"typed \" + console.promptAndGetValue(\"Password\", true).length() + \" characters\");",
                "    }",
                "}"));
        Path screen = tmp.resolve("screen.txt");
        // script gives the probe a terminal; the password is typed once the prompt shows
        String typing = "until grep -q 'Password: ' " + screen + " 2>/dev/null; do sleep 0.1; done; sleep 0.5; echo secret";
        // The probe runs with the same command InstallerRun builds for installs, joined into one
        // string for the shell.
        String java = String.join(" ", InstallerRun.javaCommand(tmp, null, probe.toString()));
        // script runs the probe on a pseudo-terminal and writes what it shows to screen.txt,
        // flushing as it goes, and the typing loop polls that file until the prompt appears; -e
        // makes script return the probe's exit code.
        InstallerRun run = InstallerRun.exec(Arrays.asList("sh", "-c", "(" + typing + ") | script -qfec '" + java + "' " + screen), "");

        assertEquals(0, run.exitCode, run.output);
        // secret has six characters, so the count proves the input arrived, while the word itself
        // must never appear in the output.
        assertTrue(run.output.contains("typed 6 characters"), run.output);
        assertFalse(run.output.contains("secret"), run.output);
    }

    @Test
    void theDiskSpaceCheckStopsASilentInstallAndAsksAgainInTheConsole() throws Exception
    {
        Path target = tmp.resolve("no-room");
        // FORCE turns the check on, and the huge extra requirement makes any real disk too small;
        // each of the three runs below reuses these settings.
        String[] shortOfSpace = {"-DUSER_INSTALL_DIR=" + target, "-DCHECK_DISK_SPACE=FORCE", "-DDEVELOPER_DISK_SPACE_ADDITIONAL=999999999999999"};
        InstallerRun silent = InstallerRun.run(tmp, null, "-i", "silent", shortOfSpace[0], shortOfSpace[1], shortOfSpace[2]);
        // The process exit status keeps only the low byte of 2004: 2004 is 0x7D4, so the expected
        // value is 0xD4, which is 212.
        assertEquals(2004 & 0xff, silent.exitCode, silent.output);
        assertTrue(silent.output.contains("not enough free disk space"), silent.output);
        // The failed check leaves no target folder behind.
        assertFalse(Files.exists(target));

        // The console run is not expected to succeed; it asserts only that check again is printed
        // more than once.
        InstallerRun console = InstallerRun.runTyping(tmp, null, "1\n\n\n\n", "-i", "console", shortOfSpace[0], shortOfSpace[1], shortOfSpace[2]);
        assertTrue(console.output.indexOf("check again") < console.output.lastIndexOf("check again"), console.output);

        // With the same target and extra requirement but the check OFF, the install succeeds into
        // the folder the failed run never created.
        InstallerRun off = InstallerRun.run(tmp, null, "-i", "silent", shortOfSpace[0], "-DCHECK_DISK_SPACE=OFF", shortOfSpace[2]);
        assertEquals(0, off.exitCode, off.output);
        assertTrue(Files.isRegularFile(target.resolve("readme.txt")));
    }
}
