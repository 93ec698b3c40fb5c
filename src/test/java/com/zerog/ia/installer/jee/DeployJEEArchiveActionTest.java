/*
 * Deploys a small WAR through DeployJEEArchiveAction under a JEEHost whose server path is a
 * temporary Geronimo-type folder, then undeploys it through the entry the uninstaller replays.
 * Setup builds the folder, copies in deployer.jar from the folder named by the standin.jars
 * property, writes the WAR, and wires the host and the action. main runs the bundled-archive path
 * in a separate JVM so that a file can be given as the temporary folder. The error test starts
 * main through InstallerRun, then checks the other failure cases in process.
 */
package com.zerog.ia.installer.jee;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.InstallerRun;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.hosts.JEEHost;
import com.zerog.ia.installer.util.VariableFacade;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.InstallRegistry;

/** Deploy JEE Archive, run behind its edition gate by the action's own install and uninstall, with the folder stand-in server. */
class DeployJEEArchiveActionTest
{
    @TempDir
    Path tmp;

    /**
     * server is the server folder, deployed is where a deployed hello.war is expected, and war is
     * the source archive.
     */
    Path server;
    Path deployed;
    Path war;
    JEEHost host;
    DeployJEEArchiveAction action;

    @BeforeEach
    void standInServerAndWar() throws Exception
    {
        // A Geronimo-type server folder with the deployer.jar built from stubs/, which holds and names the stand-in JSR-88 factory.
        server = Files.createDirectories(tmp.resolve("geronimo"));
        // The bin and lib folders give the folder a server's layout, and deployer.jar goes into
        // bin.
        Files.createDirectories(server.resolve("bin"));
        Files.createDirectories(server.resolve("lib"));
        Files.copy(Paths.get(System.getProperty("standin.jars"), "deployer.jar"), server.resolve("bin/deployer.jar"));
        // A deploy writes the archive at deploy/hello.war under the server, the path the tests
        // compare and check for removal.
        deployed = server.resolve("deploy/hello.war");

        war = tmp.resolve("hello.war");
        // A minimal web archive with a web.xml and one page, closed before the action reads it.
        JarOutputStream out = new JarOutputStream(new FileOutputStream(war.toFile()));
        out.putNextEntry(new ZipEntry("WEB-INF/web.xml"));
        out.write("<web-app/>".getBytes("UTF-8"));
        out.putNextEntry(new ZipEntry("index.html"));
        out.write("<p>hello</p>".getBytes("UTF-8"));
        out.close();

        host = new JEEHost();
        host.setServerPath(server.toString());
        action = new DeployJEEArchiveAction();
        // The action is a child of the host, which is where its server path and credentials come
        // from.
        host.addVisualChild(action);
        // Source type 1 is paired with an existing archive path on disk, while main names a
        // bundled source instead.
        action.setSourceType(1);
        action.setExistingPath(war.toString());
    }

    private static String summary(IAStatus status)
    {
        // Reads the summary of the status's first error entry.
        return ((IAStatus.StatusEntry)status.getErrors().elementAt(0)).summary;
    }

    @Test
    void aWarIsDeployedIntoTheServerAndTheRecordedEntryUndeploysItAtUninstall() throws Exception
    {
        // The registry is a shared singleton; clearing it makes the deploy entry the first one.
        InstallRegistry registry = InstallRegistry.getInstance();
        registry.getEntries().removeAllElements();
        // With authentication on, the user and password are part of what gets recorded.
        host.setAuthenticate(true);
        host.setUsername("admin");
        host.setPassword("s3cret-pass");
        IAStatus status = action.installSelf();
        assertEquals(99, status.getSuccessLevel(), summary(status));
        // The deployed file matches the source byte for byte.
        assertArrayEquals(Files.readAllBytes(war), Files.readAllBytes(deployed));
        // Field 4 of the entry holds the deploy details, with the user between bars.
        String recorded = ((String[])registry.getEntries().elementAt(0))[4];
        assertTrue(recorded.contains("|admin|") && !recorded.contains("s3cret-pass"), "the password is recorded encrypted: " + recorded);

        Properties properties = new Properties();
        // The properties point the uninstaller at the temporary folder, one level deep, before it
        // replays the registry.
        properties.setProperty("uninstallerDirDepth", "1");
        properties.setProperty("userInstallDir", tmp.toString());
        Uninstaller.getInstance().loadProperties(properties);
        Uninstaller.getInstance().uninstall(new Installer());

        // An empty result array means the uninstall reported nothing; otherwise its lines become
        // the failure message.
        assertEquals(0, Uninstaller.getInstance().getResultArray().length, String.join("\n", Uninstaller.getInstance().getResultArray()));
        assertFalse(Files.exists(deployed));
    }

    /** Deploys the example payload's readme.txt as a bundled archive, with the temporary folder args[0] names, to the server at args[1]. */
    public static void main(String[] args) throws Exception
    {
        // The bundled archive is copied into this folder; when the path is a file, that copy
        // fails.
        VariableFacade.getInstance().setVariable("INSTALLER_TEMP_DIR", args[0]);
        JEEHost host = new JEEHost();
        host.setServerPath(args[1]);
        DeployJEEArchiveAction action = new DeployJEEArchiveAction();
        host.addVisualChild(action);
        action.setSourceName("readme.txt");
        // The level and the first summary are printed so the parent process can match them in the
        // output.
        IAStatus status = action.installResource();
        System.out.println("level " + status.getSuccessLevel() + ": " + summary(status));
    }

    @Test
    void aMissingArchiveOrServerOrAnArchiveThatCannotBeCopiedIsAnError() throws Exception
    {
        Path notAFolder = Files.createFile(tmp.resolve("temp"));
        // Runs main in a child JVM and captures its output; the first argument is a file, not a
        // folder.
        List<String> command = InstallerRun.javaCommand(tmp, null, DeployJEEArchiveActionTest.class.getName());
        command.addAll(Arrays.asList(notAFolder.toString(), server.toString()));
        InstallerRun uncopied = InstallerRun.exec(command, "");
        // 97 is the error level, and the summary names the archive that could not be copied.
        assertTrue(uncopied.output.contains("level 97: Unable to copy readme.txt"), uncopied.output);

        // An empty path counts as no archive named and gives the installLogArchiveNotSpecified
        // summary.
        action.setExistingPath("");
        IAStatus notNamed = action.installResource();
        assertEquals(97, notNamed.getSuccessLevel());
        assertEquals(DeployJEEArchiveAction.installLogArchiveNotSpecified, summary(notNamed));

        action.setExistingPath(tmp.resolve("absent.war").toString());
        IAStatus absent = action.installResource();
        assertEquals(97, absent.getSuccessLevel());
        assertTrue(summary(absent).contains("absent.war"), summary(absent));

        action.setExistingPath(war.toString());
        // With a server path that does not exist, the summary names it and nothing is deployed.
        host.setServerPath(tmp.resolve("no-server").toString());
        IAStatus noServer = action.installResource();
        assertEquals(97, noServer.getSuccessLevel());
        assertTrue(summary(noServer).contains("no-server"), summary(noServer));
        assertFalse(Files.exists(deployed));
    }
}
