/*
 * Checks four install rules by building each one, changing one setting at a time and calling
 * checkSelf(null) after each change to see whether the rule now passes. The file and path tests
 * set shared variables through VariableFacade, so the rules look for their targets inside the
 * temporary folder tmp.
 */
package com.zerog.ia.installer.rules;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.actions.InstallFile;
import com.zerog.ia.installer.util.ExternalPropertyLoader;
import com.zerog.ia.installer.util.VariableFacade;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RuleChecksTest
{
    /**
     * JUnit injects a fresh temporary directory for each test and deletes it afterwards, so files
     * created in one test never reach another.
     */
    @TempDir
    Path tmp;

    @Test
    void platformRuleIncludesListedPlatformsAndExcludesTheRest()
    {
        PlatformChk rule = new PlatformChk();
        assertFalse(rule.checkSelf(null), "a new rule excludes every platform");
        rule.addInstallOnPlatform("Linux");
        assertTrue(rule.checkSelf(null));
        // Linux now sits on both lists and the check fails, so on a Linux host a do-not-install
        // entry outweighs an install entry for the same platform.
        rule.addDoNotInstallOnPlatform("Linux");
        assertFalse(rule.checkSelf(null));
        // Linux stays on the install list from the earlier call; only its do-not-install entry is
        // dropped here.
        rule.removeDoNotInstallOnPlatform("Linux");
        rule.removeDoNotInstallOnPlatform("Unlisted Platforms");
        rule.addInstallOnPlatform("Unlisted Platforms");
        assertTrue(rule.checkSelf(null), "unlisted platforms pass when the rule allows them");
    }

    @Test
    void localeRulePassesOnlyForItsLocales()
    {
        LocaleChk rule = new LocaleChk();
        // The rule is given an Installer before it is checked, and the locale is fixed to English
        // so the result does not depend on the host's default locale.
        rule.setInstaller(new Installer());
        ExternalPropertyLoader.setLocale(Locale.ENGLISH);
        assertFalse(rule.checkSelf(null), "a rule with no locales set");
        Vector locales = new Vector();
        locales.addElement("fr");
        rule.setLocales(locales);
        assertFalse(rule.checkSelf(null));
        // "fr" alone failed against the English locale; adding "en" to the same vector makes the
        // next check pass.
        locales.addElement("en");
        assertTrue(rule.checkSelf(null));
    }

    @Test
    void fileModificationRuleComparesTheTargetsTime() throws Exception
    {
        // USER_INSTALL_DIR points at tmp, which is where the rule looks for the install file's
        // destination target.txt.
        VariableFacade.getInstance().setVariable("USER_INSTALL_DIR", tmp.toString());
        InstallFile file = new InstallFile();
        file.setDestinationName("target.txt");
        FileModificationCheck rule = new FileModificationCheck();
        rule.setContainer(file);
        // The timestamp is in milliseconds, the same unit File.setLastModified takes below.
        rule.setTimestamp(1000000000000L);
        assertFalse(rule.checkSelf(null), "no target file");

        File target = Files.createFile(tmp.resolve("target.txt")).toFile();
        target.setLastModified(1000000000000L);
        // With the file's time equal to the timestamp, mode 0 passes, 1 fails and 3 passes; once
        // the file moves forward to 2000000000000, mode 3 still passes while 4 and 2 fail.
        rule.setComparison(0);
        assertTrue(rule.checkSelf(null));
        rule.setComparison(1);
        assertFalse(rule.checkSelf(null));
        rule.setComparison(3);
        assertTrue(rule.checkSelf(null));
        target.setLastModified(2000000000000L);
        assertTrue(rule.checkSelf(null), "newer or equal");
        rule.setComparison(4);
        assertFalse(rule.checkSelf(null), "older or equal");
        rule.setComparison(2);
        assertFalse(rule.checkSelf(null));
    }

    @Test
    void pathRuleChecksExistenceAndKind() throws Exception
    {
        FileFolderPathChk rule = new FileFolderPathChk();
        rule.setPath(tmp.toString());
        // tmp exists and is a directory, so the rule's default mode passes; mode 3 also passes,
        // while modes 2 and 1 fail for this directory.
        assertTrue(rule.checkSelf(null));
        rule.setMode(3);
        assertTrue(rule.checkSelf(null));
        rule.setMode(2);
        assertFalse(rule.checkSelf(null));
        rule.setMode(1);
        assertFalse(rule.checkSelf(null));
        VariableFacade.getInstance().setVariable("SOME_DIR", tmp.toString());
        // Mode 1 stays in force: it failed for the existing folder, and it passes once the path,
        // with $SOME_DIR$ replaced by tmp, names nothing that exists.
        rule.setPath("$SOME_DIR$/absent");
        assertTrue(rule.checkSelf(null), "variables in the path are resolved");
    }
}
