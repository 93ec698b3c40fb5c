package com.zerog.ia.installer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.uninstall.UninstallService;
import com.zerog.ia.installer.util.VariableFacade;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.InstallRegistry;

class UninstallServicesTest
{
    static final Vector calls = new Vector();

    public static class LateService implements UninstallService
    {
        public String[] uninstall(String data) { calls.addElement("late " + data); return null; }
        public int getUninstallSequenceNum() { return 6500; }
    }

    public static class EarlyService implements UninstallService
    {
        public String[] uninstall(String data) { calls.addElement("early " + data); return new String[] {data}; }
        public int getUninstallSequenceNum() { return 1600; }
    }

    @TempDir
    Path tmp;

    @Test
    void recordedServicesRunInSequenceOrderWithTheirArgumentsAndTheirFailuresAreReported()
    {
        Properties properties = new Properties();
        properties.setProperty("uninstallerDirDepth", "1");
        properties.setProperty("userInstallDir", tmp.toString());
        Uninstaller uninstaller = Uninstaller.getInstance();
        uninstaller.loadProperties(properties);
        InstallRegistry registry = InstallRegistry.getInstance();
        registry.getEntries().removeAllElements();
        registry.registerService("rpm", LateService.class.getName(), null, "example-product");
        registry.registerService("db_script", EarlyService.class.getName(), null, "drop.sql|;");

        uninstaller.uninstall2(new Installer());

        assertEquals(Arrays.asList("early drop.sql|;", "late example-product"), calls);
        assertTrue(Arrays.asList(uninstaller.getResultArray()).contains("Unable to remove file: drop.sql|;"));
        assertEquals("INCOMPLETE", VariableFacade.getInstance().getVariable("UNINSTALL_SUCCESS"));
    }
}
