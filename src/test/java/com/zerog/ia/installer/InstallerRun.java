package com.zerog.ia.installer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the installer as a user does: a child java running Main, with the example (or a changed script) on the class path. */
public class InstallerRun
{
    /**
     * This path is relative to the working folder, so the tests must run from the project root.
     */
    public static final Path EXAMPLE = Paths.get("examples", "simple").toAbsolutePath();

    public int exitCode;
    public String output;

    /** Writes the example's script, changed by the replacements (pairs of old and new text), into a folder of its own. */
    public static Path scriptVariant(Path folder, String... replacements) throws IOException
    {
        String script = new String(Files.readAllBytes(EXAMPLE.resolve("InstallScript.iap_xml")), StandardCharsets.UTF_8);
        // The replacements must come in pairs. An odd count throws ArrayIndexOutOfBoundsException
        // on the last i + 1.
        for (int i = 0; i < replacements.length; i += 2) {
            // Text that no longer appears would make replace a silent no-op, so the test fails
            // loudly instead.
            if (!script.contains(replacements[i])) {
                throw new IllegalArgumentException("Not in the script: " + replacements[i]);
            }
            // replace changes every occurrence, not just the first.
            script = script.replace(replacements[i], replacements[i + 1]);
        }
        // The folder name is fixed, so a second variant in the same folder overwrites the first.
        Path variant = Files.createDirectories(folder.resolve("script"));
        Files.write(variant.resolve("InstallScript.iap_xml"), script.getBytes(StandardCharsets.UTF_8));
        return variant;
    }

    public static InstallerRun run(Path tmp, Path script, String... args) throws Exception
    {
        return runTyping(tmp, script, "", args);
    }

    /** Runs the installer with the answers typed on its standard input. */
    static InstallerRun runTyping(Path tmp, Path script, String answers, String... args) throws Exception
    {
        List<String> command = javaCommand(tmp, script, "com.zerog.ia.installer.Main");
        command.addAll(Arrays.asList(args));
        return exec(command, answers);
    }

    /** A child java with the temporary folder as its temp and home folders, and the script (if any) before the example. */
    public static List<String> javaCommand(Path tmp, Path script, String mainClass)
    {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        // Home and temp point at tmp, so logs and per-user files such as .isus land where each
        // test can read them and are removed with it.
        command.add("-Djava.io.tmpdir=" + tmp);
        command.add("-Duser.home=" + tmp);
        command.add("-cp");
        // The script folder comes first so that its InstallScript.iap_xml shadows the example's.
        // The test class path comes last so the installer classes are found.
        command.add((script == null ? "" : script + File.pathSeparator) + EXAMPLE + File.pathSeparator + System.getProperty("java.class.path"));
        command.add(mainClass);
        return command;
    }

    /** Runs a command (such as the uninstaller launcher an install left) with the answers typed on its standard input. */
    public static InstallerRun exec(List<String> command, String answers) throws Exception
    {
        // Error output is merged into output, so run.output holds both.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().write(answers.getBytes(StandardCharsets.UTF_8));
        // Closing stdin lets a prompt read end-of-input instead of waiting forever once the
        // answers are used up.
        process.getOutputStream().close();
        InstallerRun run = new InstallerRun();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = process.getInputStream();
        byte[] buffer = new byte[8192];
        // Output is drained to end-of-input before waitFor, so a child that prints a lot cannot
        // stall on a full pipe.
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        // A child still running 120 seconds after its output ended is killed, and the test fails
        // with what it printed.
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("installer did not finish:\n" + out);
        }
        run.exitCode = process.exitValue();
        run.output = out.toString("UTF-8");
        return run;
    }

    static Path responseFile(Path tmp, String... lines) throws IOException
    {
        // The name is fixed, so a second response file in the same tmp replaces the first.
        return Files.write(tmp.resolve("installer.properties"), Arrays.asList(lines));
    }

    static String read(Path file) throws IOException
    {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }
}
