/*
 * Installs the example with an Update Service registration action in the Application component,
 * then checks what the agent in us.jar writes. That covers a registration line, a product
 * properties file, a launcher and its trace, and an uninstall that removes all of them. run edits
 * the script to add a product ID and version, the action before Delete, and a reference from the
 * component. It also writes a payload zip into the script folder, which comes before the example
 * on the class path. Every install except the agent-less one must exit 0.
 */
package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Register with Update Service action in an install of the example, with the stand-in agent's us.jar (stubs/java/isus). */
class UpdateServiceClientTest
{
    /**
     * FILE_ID is ID in upper case with the hyphens removed; the agent's files are named with it.
     */
    static final String ID = "6a1f3c52-9d0e-4b7a-8e21-0c4d5f6a7b8c";
    static final String FILE_ID = "6A1F3C529D0E4B7A8E210C4D5F6A7B8C";

    @TempDir
    Path tmp;

    /** Installs the example, with us.jar built from stubs/, and the action (its properties as script lines) in the Application component. */
    private Path install(String actionProperties, String... args) throws Exception
    {
        // The system property standin.jars names the folder that holds the built us.jar.
        InstallerRun run = run(Paths.get(System.getProperty("standin.jars"), "us.jar"), actionProperties, args);
        assertEquals(0, run.exitCode, run.output);
        return tmp.resolve("product");
    }

    private InstallerRun run(Path usJar, String actionProperties, String... args) throws Exception
    {
        // The first pair adds the product ID and version 1.2 before productName. The second
        // inserts the action, with id updates, before the Delete child. The third lists updates
        // after readme, so the action installs with the readme's component.
        Path script = InstallerRun.scriptVariant(tmp,
                "<void property=\"productName\">",
                "<void property=\"productID\"><object class=\"com.zerog.registry.UUID\" method=\"fromString\"><string>" + ID
                        + "</string></object></void>\n    <void property=\"productVersionMajor\"><int>1</int></void>\n"
                        + "    <void property=\"productVersionMinor\"><int>2</int></void>\n    <void property=\"productName\">",
                "<void method=\"addVisualChild\">\n     <object class=\"com.zerog.ia.installer.Delete\">",
                "<void method=\"addVisualChild\">\n     <object class=\"com.zerog.ia.installer.actions.UpdateServiceClient\" id=\"updates\">\n"
                        + actionProperties + "</object>\n    </void>\n"
                        + "    <void method=\"addVisualChild\">\n     <object class=\"com.zerog.ia.installer.Delete\">",
                "<void method=\"addInstallChild\"><object idref=\"readme\"/></void>",
                "<void method=\"addInstallChild\"><object idref=\"readme\"/></void><void method=\"addInstallChild\"><object idref=\"updates\"/></void>");
        // The payload goes under the script folder, which is first on the child's class path.
        writePayload(script.resolve("InstallerData/Installer.zip"), usJar);
        Path target = tmp.resolve("product");
        // The three fixed options come first, followed by the caller's arguments.
        String[] command = new String[args.length + 3];
        command[0] = "-i";
        command[1] = "silent";
        command[2] = "-DUSER_INSTALL_DIR=" + target;
        System.arraycopy(args, 0, command, 3, args.length);
        return InstallerRun.run(tmp, script, command);
    }

    /** The example's payload with the agent's jars: us.jar, xercesImpl.jar and xml-apis.jar. */
    private static void writePayload(Path payload, Path usJar) throws Exception
    {
        Files.createDirectories(payload.getParent());
        ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(payload));
        ZipFile example = new ZipFile(InstallerRun.EXAMPLE.resolve("InstallerData/Installer.zip").toFile());
        for (Enumeration entries = example.entries(); entries.hasMoreElements();)
        {
            ZipEntry entry = (ZipEntry)entries.nextElement();
            // A fresh entry carries only the name, so sizes and compression are recomputed when it
            // is written.
            out.putNextEntry(new ZipEntry(entry.getName()));
            copy(example.getInputStream(entry), out);
        }
        example.close();
        // The agent's three jars are appended after all of the example's entries.
        out.putNextEntry(new ZipEntry("us.jar"));
        copy(Files.newInputStream(usJar), out);
        out.putNextEntry(new ZipEntry("xercesImpl.jar"));
        // Each jar is located through a class it contains.
        copy(Files.newInputStream(jarOf("org.apache.xerces.impl.Version")), out);
        out.putNextEntry(new ZipEntry("xml-apis.jar"));
        copy(Files.newInputStream(jarOf("org.apache.xmlcommons.Version")), out);
        out.close();
    }

    private static Path jarOf(String className) throws Exception
    {
        // The code source location is the jar's URL; going through toURI decodes escaped
        // characters such as spaces.
        return new File(Class.forName(className).getProtectionDomain().getCodeSource().getLocation().toURI()).toPath();
    }

    private static void copy(InputStream in, OutputStream out) throws Exception
    {
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        // Only the input is closed, so the zip stream stays open for the next entry.
        in.close();
    }

    @Test
    void theAgentRegistersTheProductWithTheInstallerLocalesLcidHostAndSchedule() throws Exception
    {
        // -l de_DE selects German, which is why LCID 1031 is expected below.
        Path target = install("<void property=\"isAddLauncher\"><boolean>false</boolean></void>\n"
                + "<void property=\"useCustomIsusUrl\"><boolean>true</boolean></void>\n"
                + "<void property=\"customIsusUrl\"><string>https://updates.invalid/$PRODUCT_NAME$</string></void>\n"
                + "<void property=\"scheduleInterval\"><string>7</string></void>\n", "-l", "de_DE");

        for (String jar : new String[] {"us.jar", "xercesImpl.jar", "xml-apis.jar"}) {
            assertTrue(Files.isRegularFile(target.resolve(jar)), jar);
        }
        assertEquals(Arrays.asList("{" + ID + "}\t1.2.0.0\t1031\t" + target), Files.readAllLines(tmp.resolve(".isus/registrations.txt")));
        String product = InstallerRun.read(target.resolve(FILE_ID + ".properties"));
        // The colon is escaped as in a properties file, and $PRODUCT_NAME$ becomes Example
        // Product.
        assertTrue(product.contains("Host=https\\://updates.invalid/Example Product"), product);
        assertTrue(product.contains("ScheduleInterval=7"), product);
        // With isAddLauncher false, no launcher is created.
        assertFalse(Files.exists(target.resolve("Check for Updates")));
    }

    @Test
    void aUsJarWithoutTheAgentIsReportedAndRegistersNothing() throws Exception
    {
        // A valid jar whose only entry is readme.txt, so it has no agent class.
        Path empty = tmp.resolve("empty-us.jar");
        ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(empty));
        out.putNextEntry(new ZipEntry("readme.txt"));
        out.close();

        InstallerRun run = run(empty, "<void property=\"isAddLauncher\"><boolean>false</boolean></void>\n");

        // The missing class makes the install exit with code 1, and nothing is registered.
        assertEquals(1, run.exitCode, run.output);
        assertTrue(run.output.contains("ClassNotFoundException: isus.Agent"), run.output);
        assertFalse(Files.exists(tmp.resolve(".isus/registrations.txt")));
    }

    @Test
    void theLauncherStartsTheAgentFromTheInstalledJars() throws Exception
    {
        Path target = install("<void property=\"makeExecutableAction\"><void property=\"destinationName\"><string>Check for Updates</string></void></void>\n");

        String lax = InstallerRun.read(target.resolve("Check for Updates.lax"));
        // The launcher's .lax file starts isus.Agent with the braced product ID and -appmenu.
        assertTrue(lax.contains("lax.main.class=isus.Agent\nlax.command.line.args=-p {" + ID + "} -appmenu\n"), lax);
        InstallerRun launch = InstallerRun.exec(Arrays.asList("sh", target.resolve("Check for Updates").toString()), "");
        assertEquals(0, launch.exitCode, launch.output);
        // Running the launcher makes the agent append a Launch line to its trace file.
        assertTrue(InstallerRun.read(target.resolve(FILE_ID + ".trl")).endsWith("Launch {" + ID + "}\n"));
    }

    @Test
    void theUninstallerRemovesTheJarsTheAgentsFilesAndTheLauncher() throws Exception
    {
        Path target = install("<void property=\"makeExecutableAction\"><void property=\"destinationName\"><string>Check for Updates</string></void></void>\n");
        // The .pf file shows that the agent wrote its files before the uninstall.
        assertTrue(Files.isRegularFile(target.resolve(FILE_ID + ".pf")));

        InstallerRun run = InstallerRun.exec(Arrays.asList("sh", target.resolve("Uninstall_Example Product/Uninstall Example Product").toString(), "-i", "silent"), "");

        assertEquals(0, run.exitCode, run.output);
        // The whole install folder is gone: the jars, the agent's files, the launcher and the
        // uninstaller.
        assertFalse(Files.exists(target), run.output);
    }
}
