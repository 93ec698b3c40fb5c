/*
 * Tests the legacy HP-UX registry service against a native library that gcc compiles once per
 * class from stubs/hpux/hpuxsd.c, with a text catalog whose path is passed in the hpux.sd.catalog
 * system property. Each test writes its catalog into a fresh temporary folder, sets the property,
 * opens the registry, and checks what the getters return. One test also finalizes the registry and
 * reads the catalog back. The last test covers a missing catalog and checks lines printed by
 * LegacyHpuxSoftObj.main.
 */
package com.installshield.wizard.platform.legacyhpux.service.registry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareVersion;
import com.installshield.wizard.service.ServiceException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The legacy HP-UX registry through the stand-in SD library (stubs/hpux, built here with gcc) and a catalog written here. */
class LegacyHpuxRegistryTest
{
    /**
     * This folder is static and shared by the class, so the compiled library stays in place for
     * every test; tmp is new for each test.
     */
    @TempDir
    static Path lib;

    @TempDir
    Path tmp;

    @BeforeAll
    static void buildLibrary() throws Exception
    {
        Path java = Paths.get(System.getProperty("java.home"));
        Path so = lib.resolve("libhpuxsd.so");
        // The JNI headers come from java.home's include and include/linux folders, so the test
        // needs gcc and a JDK on Linux.
        Process gcc = new ProcessBuilder("gcc", "-shared", "-fPIC", "-I" + java.resolve("include"), "-I" + java.resolve("include/linux"),
                "-o", so.toString(), Paths.get("stubs/hpux/hpuxsd.c").toString()).inheritIO().start();
        // A failed compile fails the class here, before System.load is reached.
        assertEquals(0, gcc.waitFor());
        System.load(so.toString());
    }

    private static SoftwareObjectKey key(String uid, String major)
    {
        // Builds keys that match catalog entries written as uid(major=N,minor=0).
        return new SoftwareObjectKey(uid, new SoftwareVersion(major, "0", "", "", ""), 0);
    }

    private LegacyHpuxRegistryServiceImpl open(String... catalog) throws Exception
    {
        // Writes one catalog line per argument, replacing catalog.txt from any earlier call in the
        // same test.
        Path file = Files.write(tmp.resolve("catalog.txt"), Arrays.asList(catalog));
        // The property is set before initializeRegistry is called.
        System.setProperty("hpux.sd.catalog", file.toString());
        LegacyHpuxRegistryServiceImpl registry = new LegacyHpuxRegistryServiceImpl();
        registry.initializeRegistry();
        return registry;
    }

    @Test
    void theNativeGettersReturnTheObjectsOfTheCatalog() throws Exception
    {
        // An "object" line starts an entry, and the key=value lines after it belong to that entry
        // until the next object line.
        LegacyHpuxRegistryServiceImpl registry = open(
                "object app(major=2,minor=0)", "title=Example App", "ismp_status=installed", "ismp_is_active=true",
                "ismp_location=/opt/app", "ismp_date_built=Jan 5, 2004", "ismp_parents=suite(major=1,minor=0)",
                "ismp_required=lib(major=3,minor=0)", "ismp_compat_vers=(major=1,minor=5)", "ismp_sources=/cdrom/app",
                "object suite(major=1,minor=0)", "title=Example Suite", "ismp_status=uninstalled");

        assertArrayEquals(new String[] {"app", "suite"}, registry.getAllSoftwareObjectUIDs());
        LegacyHpuxSoftObj[] apps = registry.externalGetHpuxSoftObjs("app");
        assertEquals(1, apps.length);
        LegacyHpuxSoftObj app = apps[0];
        assertEquals(key("app", "2"), app.getKey());
        assertEquals("Example App", app.getDisplayName());
        assertEquals(LegacyHpuxSoftObj.INSTALLED, app.getInstallStatus());
        assertTrue(app.isActive());
        // The catalog has no line about sharing, and the object reads as not shareable.
        assertFalse(app.isPubliclyShareable());
        assertEquals("/opt/app", app.getInstallLocation());
        // Formatting with a fixed US medium format keeps the check from depending on the default
        // locale.
        assertEquals("Jan 5, 2004", java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, java.util.Locale.US).format(app.getDateBuilt()));
        assertTrue(app.isChildOf(key("suite", "1")));
        assertArrayEquals(new SoftwareObjectKey[] {key("lib", "3")}, app.getRequired());
        assertEquals(new SoftwareVersion("1", "5", "", "", ""), app.getCompatibleVersions()[0]);
        assertArrayEquals(new String[] {"/cdrom/app"}, app.getSources());
        assertEquals(LegacyHpuxSoftObj.UNINSTALLED, registry.getHpuxSoftObjs("suite")[0].getInstallStatus());

        // Changes go back to the catalog when the registry is finalized.
        assertTrue(app.addParents(new SoftwareObjectKey[] {key("suite", "1"), key("bundle", "4")}));
        // The assertions expect each parent on its own ismp_parents line in the written catalog:
        // the existing suite line is kept and bundle is added.
        registry.finalizeRegistry();
        String written = new String(Files.readAllBytes(tmp.resolve("catalog.txt")), "UTF-8");
        assertTrue(written.contains("ismp_parents=suite(major=1,minor=0)\n"), written);
        assertTrue(written.contains("ismp_parents=bundle(major=4,minor=0)\n"), written);
    }

    @Test
    void removingSeveralParentsRemovesExactlyThose() throws Exception
    {
        // The object line gives only major; the parents are written with both major and minor.
        LegacyHpuxRegistryServiceImpl registry = open("object app(major=2)",
                "ismp_parents=a(major=1,minor=0)", "ismp_parents=b(major=1,minor=0)", "ismp_parents=c(major=1,minor=0)");
        LegacyHpuxSoftObj app = registry.getHpuxSoftObjs("app")[0];

        // Two of the three parents are removed in one call, and exactly c must remain.
        assertTrue(app.removeParents(new SoftwareObjectKey[] {key("a", "1"), key("b", "1")}));

        assertArrayEquals(new SoftwareObjectKey[] {key("c", "1")}, app.getParents());
    }

    @Test
    void aMissingCatalogIsAServiceErrorAndTheTestHarnessRuns() throws Exception
    {
        System.setProperty("hpux.sd.catalog", tmp.resolve("none.txt").toString());
        // The missing file is reported by initializeRegistry, not by the constructor.
        assertThrows(ServiceException.class, () -> new LegacyHpuxRegistryServiceImpl().initializeRegistry());

        // System.out is swapped to capture what main prints, and the finally restores it even when
        // main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            LegacyHpuxSoftObj.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Both lines must appear word for word in main's output.
        assertTrue(printed.toString().contains("` J[k' -> `Jk'"), printed.toString());
        assertTrue(printed.toString().contains("`/opt/c tt' -> `/opt'"), printed.toString());
    }
}
