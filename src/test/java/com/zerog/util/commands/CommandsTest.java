/*
 * Exercises the command wrappers id, pkginfo and plutil, along with the Catalog of available
 * commands and ExternalCommand. Expected values such as uid 0 for root and 33 for www-data match
 * the machine the tests run on. One test starts a second JVM with an empty PATH, so the programs
 * cannot be found and the failure values the wrappers return can be observed.
 */
package com.zerog.util.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.ExternalCommand;

/** The OS command wrappers: id and plutil's real or stand-in programs, pkginfo through the Solaris stand-in (stubs/bin first on PATH). */
class CommandsTest
{
    @TempDir
    Path tmp;

    @Test
    void theCatalogListsTheCommandsOfThisSystem()
    {
        Catalog catalog = Catalog.getInstance();
        // Exactly id and rpm are expected to be reported as available on the test system.
        assertEquals(new HashSet<Object>(Arrays.asList(id.class, rpm.class)), new HashSet<Object>(catalog.getAvailableCommands()));
        assertFalse(catalog.isCommandAvailable(installp.class));
        assertTrue(catalog.isCommandAvailable(String.class), "a class the catalog does not know is taken as available");
    }

    @Test
    void idGivesTheUserAndGroupAlsoForNamesWithAHyphen()
    {
        // These assertions hold only when the tests run as root on a system where www-data has uid
        // 33.
        id self = new id();
        assertEquals(0, self.getUserID());
        assertEquals("root", self.getUserName());
        assertEquals(0, self.getGroupID());
        assertEquals("root", self.getGroupName());

        id other = new id("www-data");
        assertEquals(33, other.getUserID());
        assertEquals("www-data", other.getUserName());
    }

    /** With neither program on PATH, id gives no user (-1) and plutil's lint fails, as pkginfo gives its code 3. */
    @Test
    void programsMissingFromThePathGiveTheFailureTheirCallersHandle() throws Exception
    {
        // The probe runs in source-file mode and receives its own path as the file to lint, so
        // lint gets a readable file that is not a plist.
        Path probe = Files.write(tmp.resolve("Probe.java"), Arrays.asList("public class Probe {",
                "    public static void main(String[] args) throws Exception {",
                "        System.out.println(new com.zerog.util.commands.id().getUserID());",
                "        System.out.println(new com.zerog.util.commands.plutil().lint(new java.io.File(args[0])));",
                "    }",
                "}"));
        ProcessBuilder child = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("java.class.path"), probe.toString(), probe.toString());
        // PATH names an existing empty folder, so neither id nor plutil can be found by the child.
        child.environment().put("PATH", Files.createDirectories(tmp.resolve("empty")).toString());
        Path output = tmp.resolve("output.txt");
        Path errors = tmp.resolve("errors.txt");
        Process process = child.redirectOutput(output.toFile()).redirectError(errors.toFile()).start();
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        // On a nonzero exit, the child's error output becomes the failure message.
        assertEquals(0, process.exitValue(), new String(Files.readAllBytes(errors), "UTF-8"));
        // id gives -1 and lint gives false, each printed on its own line.
        assertEquals("-1\nfalse\n", new String(Files.readAllBytes(output), "UTF-8"));
    }

    /** A program whose output is kept and that reads its standard input finds the input's end instead of waiting for it. */
    @Test
    void aProgramThatReadsItsInputEndsWhenItsOutputIsKept()
    {
        // assertTimeoutPreemptively aborts after 30 s, so a child blocked on read fails the test
        // instead of hanging it.
        ExternalCommand asking = assertTimeoutPreemptively(Duration.ofSeconds(30),
                () -> ExternalCommand.exec(new String[] {"sh", "-c", "read answer; echo \"answer: $answer\""}, true, "", true, false));
        // read hits the end of input, so $answer is empty and the script prints "answer: "
        // followed by a newline.
        assertEquals("answer: \n", asking.getOutput().toString());
    }

    @Test
    void pkginfoReadsAPackagesFieldsAndReportsWhatIsNoPackage() throws Exception
    {
        // The package file is plain KEY=VALUE text; the quotes around VENDOR are expected to be
        // gone from the result.
        Path pkg = Files.write(tmp.resolve("example.pkg"), Arrays.asList("PKG=EXmpl", "NAME=Example Product", "ARCH=sparc",
                "VERSION=2.1", "CATEGORY=application", "BASEDIR=/opt", "VENDOR=\"Example Vendor\""));
        pkginfo.Info info = new pkginfo().query(pkg.toFile());
        assertEquals("EXmpl", info.pkginst);
        assertEquals("Example Product", info.name);
        assertEquals("2.1", info.version);
        assertEquals("Example Vendor", info.vendor);

        pkginfo.Exception missing = assertThrows(pkginfo.Exception.class, () -> new pkginfo().query(tmp.resolve("none.pkg").toFile()));
        // A file that does not exist gives FILE_NOT_FOUND.
        assertEquals(pkginfo.Exception.FILE_NOT_FOUND, missing.code);
        Path text = Files.write(tmp.resolve("notes.txt"), Arrays.asList("just text"));
        pkginfo.Exception failed = assertThrows(pkginfo.Exception.class, () -> new pkginfo().query(text.toFile()));
        // A file that exists but is not a package gives PKGINFO_FAILURE, and its message says "no
        // package".
        assertEquals(pkginfo.Exception.PKGINFO_FAILURE, failed.code);
        assertTrue(failed.getMessage().contains("no package"), failed.getMessage());
    }

    @Test
    void plutilConvertsBetweenXmlAndBinaryAndLints() throws Exception
    {
        Path plist = Files.write(tmp.resolve("Info.plist"), Arrays.asList("<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
                "<plist version=\"1.0\"><dict><key>CFBundleName</key><string>Example</string></dict></plist>"));
        plutil tool = new plutil();

        // convert rewrites the file in place; a binary plist begins with "bplist00".
        tool.convert(plist.toFile(), plutil.FORMAT_BIN);
        assertTrue(new String(Files.readAllBytes(plist), "ISO-8859-1").startsWith("bplist00"));
        assertTrue(tool.lint(plist.toFile()));
        tool.convert(plist.toFile(), plutil.FORMAT_XML);
        assertTrue(new String(Files.readAllBytes(plist), "UTF-8").contains("<string>Example</string>"));

        Path broken = Files.write(tmp.resolve("broken.plist"), Arrays.asList("<plist><dict>"));
        // A malformed plist makes lint return false rather than throw.
        assertFalse(tool.lint(broken.toFile()));
        // An unsupported format and a missing file both throw, unlike the broken file above, which
        // only failed lint.
        assertThrows(plutil.Exception.class, () -> tool.convert(plist.toFile(), "json"));
        assertThrows(plutil.Exception.class, () -> tool.lint(tmp.resolve("none.plist").toFile()));
    }
}
