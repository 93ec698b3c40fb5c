/*
 * Checks that an install registers the product with a native package database and that the
 * uninstaller removes the entry. installAndUninstall puts a registration action just before the
 * finish step and installs silently with SUFFIX set. It then runs a callback while the product is
 * installed, and finally runs the uninstaller launcher that the install left. The RPM test queries
 * the system database with rpm commands, and the AIX test reads lines from a database text file. A
 * third test registers two services directly in the in-process InstallRegistry and checks the
 * order in which Uninstaller runs them.
 */
package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.aixregistry.AIXEntry;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.InstallRegistry;
import unnamed.UninstallerEvent;
import unnamed.UninstallerListener;

/** Registration with the native package databases, as root (tests run as root): RPM for real, AIX through the stand-ins. */
class NativeRegistrationTest
{
    /**
     * Anchor text where the registration action is inserted.
     */
    private static final String FINISH = "<object class=\"com.zerog.ia.installer.actions.InstallFinishAction\"/>";

    @TempDir
    Path tmp;

    /**
     * Installs the example with the action put before the finish step (and the other changes, pairs of old and new text),
     * then uninstalls it; returns both runs. The variable SUFFIX is "var".
     */
    private InstallerRun[] installAndUninstall(Path target, String action, Runnable betweenRuns, String... changes) throws Exception
    {
        // The new text closes the element holding the action, opens a new add element and puts the
        // finish action back inside it. This makes the action its own step just before finish. The
        // pair comes first, so the caller's changes apply to the edited text.
        List<String> replacements = new ArrayList<>(Arrays.asList(FINISH, action + "\n    </void>\n    <void method=\"add\">\n     " + FINISH));
        replacements.addAll(Arrays.asList(changes));
        Path script = InstallerRun.scriptVariant(tmp, replacements.toArray(new String[0]));
        InstallerRun install = InstallerRun.run(tmp, script, "-i", "silent", "-DUSER_INSTALL_DIR=" + target, "-DSUFFIX=var");
        // This callback is the only moment when the registration exists and can be observed.
        betweenRuns.run();
        // Runs the launcher under the install folder in silent mode with no input; its path
        // contains spaces and is passed as a single argument.
        InstallerRun uninstall = InstallerRun.exec(Arrays.asList("sh",
                target.resolve("Uninstall_Example Product/Uninstall Example Product").toString(), "-i", "silent"), "");
        return new InstallerRun[] {install, uninstall};
    }

    private static InstallerRun rpm(String... args) throws Exception
    {
        // Output and exit code are captured by exec; the cleanup calls ignore the result.
        List<String> command = new ArrayList<>(Arrays.asList("rpm"));
        command.addAll(Arrays.asList(args));
        return InstallerRun.exec(command, "");
    }

    /** The package is built and recorded under its name as substituted and made safe: ltest...$SUFFIX$/tool is ltest...var_tool. */
    @Test
    void anInstallRegistersTheProductAsAnRpmAndItsUninstallRemovesTheEntry() throws Exception
    {
        // nanoTime gives each run its own package name, so an entry left in the system-wide
        // database by an earlier run cannot match.
        String base = "ltest" + System.nanoTime();
        String name = base + "var_tool";
        Path target = tmp.resolve("product");
        // A one-element array lets the lambda store the listing, because a captured local must be
        // effectively final.
        final String[] listed = new String[1];
        try
        {
            InstallerRun[] runs = installAndUninstall(target, "<object class=\"com.zerog.ia.installer.RPMSpec\">"
                    + "<void property=\"name\"><string>" + base + "$SUFFIX$/tool</string></void>"
                    + "<void property=\"version\"><string>2.1</string></void></object>", () -> {
                        try {
                            listed[0] = rpm("-ql", name).output;
                        } catch (Exception e) {
                            throw new AssertionError(e);
                        }
                    });
            assertEquals(0, runs[0].exitCode, runs[0].output);
            // The listing must hold both the file and its folder, so the package records folders
            // as well as files.
            assertTrue(listed[0].contains(target.resolve("docs/guide.txt").toString()), listed[0]);
            assertTrue(listed[0].contains(target.resolve("docs").toString()), listed[0]);
            assertEquals(0, runs[1].exitCode, runs[1].output);
            // Once the uninstall is done, rpm -q reports the package as not installed.
            assertTrue(rpm("-q", name).output.contains("is not installed"));
            // The spec file is written in the install folder under the package name.
            assertFalse(Files.exists(target.resolve(name + ".spec")), "the spec file is removed");
        }
        finally
        {
            // Cleanup runs even when an assertion fails. --justdb drops any leftover database
            // entry without touching files, and then the built packages under ~/rpmbuild whose
            // names start with the package name are deleted.
            rpm("-e", "--justdb", name);
            // Java's amd64 and arm64 are mapped to rpm's folder names x86_64 and aarch64.
            for (String folder : new String[] {"RPMS/" + System.getProperty("os.arch").replace("amd64", "x86_64").replace("arm64", "aarch64"), "SRPMS"}) {
                File[] built = Paths.get(System.getenv("HOME"), "rpmbuild", folder).toFile().listFiles((dir, file) -> file.startsWith(name));
                // listFiles returns null when the folder does not exist, so the loop checks for
                // it.
                for (int i = 0; built != null && i < built.length; i++) {
                    built[i].delete();
                }
            }
        }
    }

    /** The stand-in's database lines that name the folder. */
    private static List<String> vpdLines(Path target) throws Exception
    {
        // Uses AIX_VPD_DATABASE if set; otherwise the file is aix-swvpd.txt in TMPDIR, or in /tmp
        // when TMPDIR is unset.
        String folder = System.getenv("AIX_VPD_DATABASE") != null ? System.getenv("AIX_VPD_DATABASE")
                : (System.getenv("TMPDIR") != null ? System.getenv("TMPDIR") : "/tmp") + "/aix-swvpd.txt";
        List<String> lines = new ArrayList<>();
        // A missing file yields an empty list rather than an exception, which is the expected
        // result after uninstall.
        if (Files.exists(Paths.get(folder))) {
            for (String line : Files.readAllLines(Paths.get(folder))) {
                // Only lines containing this test's unique install folder are kept, so entries
                // from other installs are ignored.
                if (line.contains(target.toString())) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    /** Names with spaces are written with underscores, also where a component names its feature. */
    @Test
    void anInstallRegistersProductFeaturesComponentsAndFilesWithAixAndItsUninstallRemovesThem() throws Exception
    {
        Path target = tmp.resolve("product");
        final List<List<String>> registered = new ArrayList<>();
        // The extra pair renames the feature that was called Documentation to User Guide. The
        // component keeps the name Documentation, so the two names in the lines below differ.
        InstallerRun[] runs = installAndUninstall(target, "<object class=\"com.zerog.ia.installer.aixregistry.AIXEntry\">"
                + "<void property=\"productNameOverride\"><string>LTest Product</string></void></object>", () -> {
                    try {
                        registered.add(vpdLines(target));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }, "<string>Documentation</string></void>\n    <void property=\"shortName\">", "<string>User Guide</string></void>\n    <void property=\"shortName\">");
        assertEquals(0, runs[0].exitCode, runs[0].output);
        // The lines are tab-separated: kind, name, version and folder, plus the parent's name for
        // features and components. Inventory lines give the component and the file path.
        String lines = String.join("\n", registered.get(0));
        assertTrue(lines.contains("product\tLTest_Product\t1.0.0.0\t" + target), lines);
        assertTrue(lines.contains("feature\tUser_Guide\t1.0.0.0\t" + target + "\tLTest_Product"), lines);
        assertTrue(lines.contains("component\tDocumentation\t1.0.0.0\t" + target + "\tUser_Guide"), lines);
        assertTrue(lines.contains("inventory\tDocumentation\t" + target.resolve("docs/guide.txt")), lines);
        assertEquals(0, runs[1].exitCode, runs[1].output);
        // After uninstall, no line naming the install folder may remain.
        assertEquals(new ArrayList<String>(), vpdLines(target), runs[1].output);
    }

    /** The uninstaller runs the services an install recorded in their sequence order: RPM's (6500) before AIX's (10400). */
    @Test
    void theUninstallerRunsTheRecordedServicesInSequenceOrder()
    {
        // Runs in-process; Uninstaller reads its install folder and folder depth from these
        // properties before uninstall.
        Properties properties = new Properties();
        properties.setProperty("uninstallerDirDepth", "1");
        properties.setProperty("userInstallDir", tmp.toString());
        Uninstaller uninstaller = Uninstaller.getInstance();
        uninstaller.loadProperties(properties);
        InstallRegistry registry = InstallRegistry.getInstance();
        // Emptying the shared registry leaves only the two services registered below.
        registry.getEntries().removeAllElements();
        // AIX is registered before RPM, the reverse of the expected order, so passing shows that
        // sorting is by sequence number and not by registration order. The data string is
        // pipe-separated.
        registry.registerService("aix_entry", AIXEntry.class.getName(), null, "LTest Product|1.0.0.0|" + tmp + "/|" + tmp);
        registry.registerService("rpm_entry", RPMRegisterer.class.getName(), null, "ltest-none");
        final List<String> steps = new ArrayList<>();
        UninstallerListener listener = new UninstallerListener() {
            public void onStep(UninstallerEvent event) {
                // Steps with an empty message are dropped; the assertion expects the remaining
                // messages to be the two class names.
                if (event.getMessage().length() > 0) {
                    steps.add(event.getMessage());
                }
            }
        };
        uninstaller.addListener(listener);
        try
        {
            uninstaller.uninstall(new Installer());
        }
        finally
        {
            // Removing the listener in finally keeps this test's listener off the singleton
            // Uninstaller.
            uninstaller.removeListener(listener);
        }
        assertEquals(Arrays.asList("RPMRegisterer", "AIXEntry"), steps);
    }
}
