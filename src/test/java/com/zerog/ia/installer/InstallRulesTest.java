/*
 * Runs the example installer silently in a child JVM against edited copies of its script, and
 * checks how a failed rule limits an install. In the first test, the platform names in the script
 * are swapped so that none of the original three remain. The installer must then exit with code 0
 * and create no install folder. In the second test, one always-failing path rule is attached to a
 * single file and to a single feature, and everything else must still be installed.
 */
package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallRulesTest
{
    @TempDir
    Path tmp;

    @Test
    void aFailingInstallerRuleInstallsNothing() throws Exception
    {
        // Each pair swaps one name for another: Linux becomes AIX, Mac OS X becomes HP-UX and
        // Solaris becomes FreeBSD. scriptVariant throws if any old text is missing from the
        // script.
        Path script = InstallerRun.scriptVariant(tmp, "<string>Linux</string>", "<string>AIX</string>",
                "<string>Mac OS X</string>", "<string>HP-UX</string>", "<string>Solaris</string>", "<string>FreeBSD</string>");
        Path target = tmp.resolve("product");
        InstallerRun run = InstallerRun.run(tmp, script, "-i", "silent", "-DUSER_INSTALL_DIR=" + target);

        // A failed rule is not an error, so the exit code stays 0. The log is looked for in the
        // temporary folder because no install folder is created.
        assertEquals(0, run.exitCode, run.output);
        assertFalse(Files.exists(target), run.output);
        assertTrue(InstallerRun.read(tmp.resolve("Example_Product_InstallLog.log")).contains("Nothing was installed on this system"));
    }

    @Test
    void aRuleOnAFileSkipsThatFileAndARuleOnAFeatureSkipsThatFeature() throws Exception
    {
        // The checked path lies under the install folder and is never created, so this rule fails
        // whenever it is evaluated. The same fragment goes after the readme file's opening tag and
        // after the Docs name.
        String failingRule = "<void method=\"addRule\"><object class=\"com.zerog.ia.installer.rules.FileFolderPathChk\">"
                + "<void property=\"path\"><string>$USER_INSTALL_DIR$/absent</string></void></object></void>\n";
        Path script = InstallerRun.scriptVariant(tmp,
                "<object class=\"com.zerog.ia.installer.actions.InstallFile\" id=\"readme\">\n",
                "<object class=\"com.zerog.ia.installer.actions.InstallFile\" id=\"readme\">\n" + failingRule,
                "<void property=\"shortName\"><string>Docs</string></void>\n",
                "<void property=\"shortName\"><string>Docs</string></void>\n" + failingRule);
        Path target = tmp.resolve("product");
        InstallerRun run = InstallerRun.run(tmp, script, "-i", "silent", "-DUSER_INSTALL_DIR=" + target);

        assertEquals(0, run.exitCode, run.output);
        assertFalse(Files.exists(target.resolve("readme.txt")));
        assertFalse(Files.exists(target.resolve("docs/guide.txt")));
        // bin/run.sh has no rule and is still installed, so the two failed rules skipped only
        // their own file and feature.
        assertTrue(Files.isRegularFile(target.resolve("bin/run.sh")), run.output);
    }
}
