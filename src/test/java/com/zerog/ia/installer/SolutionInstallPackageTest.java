/*
 * Checks that extractZipPackage writes a linked project's package into InstallerData under the
 * folder named by the user.dir property. The test points user.dir at the temporary folder and
 * restores it in finally, so other code in the JVM sees the real working folder again.
 */
package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SolutionInstallPackageTest
{
    @TempDir
    Path tmp;

    @Test
    void aLinkedProjectsPackageIsExtractedIntoInstallerDataOfTheWorkingFolder() throws Exception
    {
        String workingFolder = System.getProperty("user.dir");
        System.setProperty("user.dir", tmp.toString());
        try
        {
            // InstallerData is created up front because the extraction writes into it.
            Files.createDirectory(tmp.resolve("InstallerData"));
            SolutionInstallPackage linked = new SolutionInstallPackage();
            linked.extractZipPackage();
            // Without a project path, nothing is written.
            assertFalse(Files.exists(tmp.resolve("InstallerData/.zip")), "no project, nothing to extract");

            linked.setProjectPath("/projects/linked.iap_xml");
            linked.extractZipPackage();
            // The project file /projects/linked.iap_xml gives linked.zip, which is the file's base
            // name followed by .zip.
            assertEquals("linked project package\n", new String(Files.readAllBytes(tmp.resolve("InstallerData/linked.zip")), "UTF-8"));
        }
        finally
        {
            System.setProperty("user.dir", workingFolder);
        }
    }
}
