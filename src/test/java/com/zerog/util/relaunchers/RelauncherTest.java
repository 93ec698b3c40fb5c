package com.zerog.util.relaunchers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The self-extracting jar and the Mac OS X relauncher, run as a user runs them: java -cp <installer jar> <relauncher> [args]. */
class RelauncherTest
{
    /**
     * The path is resolved against the working directory, so the tests must run from the project
     * root.
     */
    static final Path EXAMPLE = Paths.get("examples", "simple").toAbsolutePath();

    /**
     * JavaRelauncher copies the jar into a temporary folder and relaunches `install` with the arguments: a -f given relative to
     * where the user is is read, the install is done, and the temporary folder is gone at its end.
     */
    @Test
    void selfExtractingJarInstallsAndRemovesItsTemporaryFolder(@TempDir Path tmp) throws Exception
    {
        // One jar holds both the runtime classes and the example project, as a self-extracting
        // installer does.
        Path jar = zip(tmp.resolve("setup.jar"), runtimeClasses(), EXAMPLE);
        // The -f file is given relative to tmp, the user's folder. The relauncher must resolve it
        // there, not in its temporary copy.
        Files.write(tmp.resolve("minimal.properties"), Arrays.asList("CHOSEN_INSTALL_SET=Minimal"));
        Path temp = Files.createDirectories(tmp.resolve("temp"));
        Path product = tmp.resolve("product");
        String output = run(tmp, temp, jar, "com.zerog.util.relaunchers.JavaRelauncher", "-i", "silent", "-f", "minimal.properties",
            "-DUSER_INSTALL_DIR=" + product);
        // The Minimal set installs readme.txt but not docs.
        assertTrue(Files.exists(product.resolve("readme.txt")), output);
        assertFalse(Files.exists(product.resolve("docs")), output);
        // java.io.tmpdir points at temp, so an empty temp shows the relauncher removed its folder.
        assertEquals(0, temp.toFile().list().length, output);
    }

    /**
     * MacOSXRelauncher on Linux, with Execute.zip, installscript.zip (the script), the .properties files beside the jar and the
     * icon above it: it writes script.sh, which starts LAX on relauncher.properties; `install` reads the user's -f properties
     * merged into it (INSTALLER_UI=silent) and installs.
     */
    @Test
    void macRelauncherStartsLaxWhichInstalls(@TempDir Path tmp) throws Exception
    {
        Path jar = macInstaller(tmp, "lax.main.class=install", "application.args=relauncher.properties");
        Path product = tmp.resolve("product");
        Files.write(tmp.resolve("user.properties"), Arrays.asList("INSTALLER_UI=silent", "USER_INSTALL_DIR=" + product));
        Path temp = Files.createDirectories(tmp.resolve("temp"));
        String output = run(tmp, temp, jar, "com.zerog.util.relaunchers.MacOSXRelauncher", "-f", "user.properties");
        // user.properties picks no install set, so docs is installed too.
        assertTrue(Files.exists(product.resolve("docs")), output);
        // The script passes each application argument single-quoted and starts LAX in the
        // background.
        assertTrue(script(temp).contains("com.zerog.lax.LAX 'relauncher.properties' &"), output);
    }

    /** Relauncher properties without application.args start LAX with no argument: it asks for its .lax file. */
    @Test
    void macRelauncherWithoutApplicationArgumentsGivesLaxNone(@TempDir Path tmp) throws Exception
    {
        Path jar = macInstaller(tmp, "lax.main.class=install");
        Path temp = Files.createDirectories(tmp.resolve("temp"));
        // The test only starts the relauncher and does not wait for an install. LAX, given no
        // argument, asks for its .lax file and writes no exit line.
        start(tmp, temp, jar, "com.zerog.util.relaunchers.MacOSXRelauncher");
        // Two spaces before "&" mean the argument slot is empty.
        assertTrue(script(temp).endsWith("com.zerog.lax.LAX  &\n"), script(temp));
    }

    /** An Installer.app as a Mac build lays it out: the jar, its helper zips and properties, and the icon above them. */
    private static Path macInstaller(Path tmp, String... relauncherProperties) throws Exception
    {
        Path java = Files.createDirectories(tmp.resolve("Installer.app/Contents/Resources/Java"));
        Path jar = zip(java.resolve("setup.jar"), runtimeClasses());
        zip(java.resolve("installscript.zip"), EXAMPLE);
        zip(java.resolve("Execute.zip"));
        Files.write(java.resolve("MediaFiles.properties"), new byte[0]);
        Files.write(java.resolve("InstalledMedias.properties"), new byte[0]);
        Files.write(java.resolve("relauncher.properties"), Arrays.asList(relauncherProperties));
        // The icon sits one level above the Java folder, in Contents/Resources.
        Files.write(java.getParent().resolve("SelfExtractor.icns"), new byte[0]);
        return jar;
    }

    /** The script.sh of the one temporary folder the Mac relauncher unpacked into. */
    private static String script(Path temp) throws IOException
    {
        File[] unpacked = temp.toFile().listFiles();
        // Exactly one unpacked folder is expected. A leftover from another run would fail here.
        assertEquals(1, unpacked.length);
        return new String(Files.readAllBytes(unpacked[0].toPath().resolve("script.sh")));
    }

    private static Path runtimeClasses() throws Exception
    {
        // This is the folder or jar that the runtime classes load from. zip walks it as a folder.
        return Paths.get(JavaRelauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    /** A jar of the folders' contents, with a manifest as an installer jar has. */
    private static Path zip(Path target, Path... folders) throws IOException
    {
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // JarOutputStream writes the manifest as the jar's first entry.
        ZipOutputStream zip = new JarOutputStream(Files.newOutputStream(target), manifest);
        for (int i = 0; i < folders.length; i++)
        {
            Stream<Path> files = Files.walk(folders[i]);
            for (Iterator<Path> it = files.iterator(); it.hasNext();)
            {
                Path file = it.next();
                if (Files.isRegularFile(file))
                {
                    // Zip entry names use '/' whatever the platform separator.
                    zip.putNextEntry(new ZipEntry(folders[i].relativize(file).toString().replace(File.separatorChar, '/')));
                    Files.copy(file, zip);
                }
            }
            // Files.walk holds directory handles until its stream is closed.
            files.close();
        }
        zip.close();
        return target;
    }

    /** Runs java -cp <jar> <main> args in the folder, the relauncher's temporary folder under temp, and waits for the installer it starts. */
    private static String run(Path folder, Path temp, Path jar, String main, String... args) throws Exception
    {
        Path log = start(folder, temp, jar, main, args);
        // the relaunched installer writes to the same file; it has cleaned up when it says how it exits
        String output = "";
        // The log is polled every 200 ms for up to 2 min. On timeout, whatever was read is
        // returned so failed assertions show it.
        for (long end = System.currentTimeMillis() + 120000; !output.contains("Exiting with exit code") && System.currentTimeMillis() < end;)
        {
            Thread.sleep(200);
            output = new String(Files.readAllBytes(log), "UTF-8");
        }
        return output;
    }

    /** Runs java -cp <jar> <main> args in the folder, the relauncher's temporary folder under temp, until the relauncher ends; its output goes to the log returned. */
    private static Path start(Path folder, Path temp, Path jar, String main, String... args) throws Exception
    {
        List<String> command = new ArrayList<String>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "-Djava.io.tmpdir=" + temp, "-cp", jar.toString(), main));
        command.addAll(Arrays.asList(args));
        Path log = folder.resolve("output.txt");
        // stderr is merged into the log. Only the relauncher is awaited, and the installer it
        // starts may outlive it; run therefore polls the log.
        Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        return log;
    }
}
