package com.zerog.ia.installer.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.InstallerMetaData;
import com.zerog.ia.installer.LifeCycleManager;
import com.zerog.ia.installer.util.SubInstallerVariableAtom;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.LaunchOptions;
import unnamed.ZeroGUtil;

/** The Install Merge Module action, run through its own installSelf: the edition gate keeps it out of an install walk. */
class SubinstallerTest
{
    /**
     * The module path is resolved against the working directory, so these tests must run from the
     * project root, where examples/ lives.
     */
    static final Path MODULE = Paths.get("examples", "ExampleModule.iam.zip").toAbsolutePath();

    @BeforeEach
    void pushRun()
    {
        // Each test pushes its own metadata with a fresh variable manager and magic folders, and
        // popRun pops it again, so run state stays within one test.
        LaunchOptions.setUiMode(4);
        InstallerMetaData metaData = new InstallerMetaData();
        metaData.setVariableManager(new VariableManager());
        metaData.setMagicFolders(new Hashtable());
        LifeCycleManager.pushMetaData(metaData);
    }

    @AfterEach
    void popRun()
    {
        LifeCycleManager.popMetaData();
        // This restores the default that installsAModuleThroughLax turns off, so the next test
        // starts the child directly under java again.
        ZeroGUtil.javaProcess = true;
    }

    private Subinstaller action(String path)
    {
        // The installer gets an empty pre-install action list and becomes the current metadata's
        // installer before the action is tied to it.
        Installer installer = new Installer();
        installer.setPreInstallActions(new Vector());
        LifeCycleManager.currentMetaData().setInstaller(installer);
        Subinstaller action = new Subinstaller();
        action.setInstaller(installer);
        action.setUsesInstallTimeSubInstaller(true);
        action.setInstallTimeSubInstallerPath(path);
        // USER_INSTALL_DIR goes to the module as $MODULE_HOME$, which runModule sets to
        // tmp/module-home; the install tests look for module.txt there.
        action.getOutboundVariables().addElement(new SubInstallerVariableAtom("USER_INSTALL_DIR", "$MODULE_HOME$", 0, "", 1, false));
        action.getOutboundVariables().addElement(new SubInstallerVariableAtom("PRODUCT_VERSION_NUMBER", "", 1, "", 1, false));
        return action;
    }

    /** Runs the action on a copy of the example module; returns its status and the child's INSTALL_SUCCESS as logged. */
    private IAStatus[] runModule(Path tmp) throws Exception
    {
        // The run uses a copy inside a fresh modules folder under tmp, so nothing the run writes
        // can touch the example module.
        Path copy = Files.copy(MODULE, Files.createDirectories(tmp.resolve("modules")).resolve("ExampleModule.iam.zip"));
        VariableFacade.getInstance().setVariable("MODULE_HOME", tmp.resolve("module-home").toString());
        // The child's status is the first one logged after this point. The run must log at least
        // one status, or elementAt(before) throws.
        int before = IAStatusLog.getInstance().getStatuses().size();
        IAStatus status = action(copy.toString()).installSelf();
        return new IAStatus[] {status, (IAStatus)IAStatusLog.getInstance().getStatuses().elementAt(before)};
    }

    private void installsTheModule(Path tmp) throws Exception
    {
        IAStatus[] outcome = runModule(tmp);
        assertEquals(99, outcome[0].getSuccessLevel());
        assertTrue(Files.exists(tmp.resolve("module-home").resolve("module.txt")));
        assertEquals("2.5.0.0", VariableFacade.getInstance().getVariable("PRODUCT_VERSION_NUMBER"));
        assertEquals(99, outcome[1].getSuccessLevel());
    }

    /** A child `java ... install -i silent -f` installs the module's files; its version comes back, its INSTALL_SUCCESS is logged. */
    @Test
    void installsAModuleInAChildJava(@TempDir Path tmp) throws Exception
    {
        installsTheModule(tmp);
    }

    /** The shell-script way: sh runs java com.zerog.lax.LAX on the .lax file the action writes; the child reads INSTALLER_UI. */
    @Test
    void installsAModuleThroughLax(@TempDir Path tmp) throws Exception
    {
        // false selects the shell-script launch; popRun sets it back to true.
        ZeroGUtil.javaProcess = false;
        installsTheModule(tmp);
    }

    /** The module's only install set is not the parent's chosen one: the child installs nothing and its fatal error comes back. */
    @Test
    void aModuleThatInstallsNothingReportsItsFatalError(@TempDir Path tmp) throws Exception
    {
        // The chosen install set is named before the run so that the module's only install set is
        // left out.
        VariableFacade.getInstance().setVariable("CHOSEN_INSTALL_SET", "Minimal");
        IAStatus[] outcome = runModule(tmp);
        assertFalse(Files.exists(tmp.resolve("module-home").resolve("module.txt")));
        // The child logs level 96 here, where a completed install logs 99; the action's own level
        // is not checked in this case.
        assertEquals(96, outcome[1].getSuccessLevel());
    }

    /** A folder without merge modules, and a module built by another runtime version, are errors; nothing runs. */
    @Test
    void refusesMissingAndIncompatibleModules(@TempDir Path tmp) throws Exception
    {
        // A folder with no merge module in it gives level 98.
        IAStatus missing = action(Files.createDirectories(tmp.resolve("empty")).toString()).installSelf();
        assertEquals(98, missing.getSuccessLevel());

        Path other = tmp.resolve("Other.iam.zip");
        // The zip holds nothing but a manifest giving major version 7. That alone yields level 97,
        // so the version check comes before anything is installed.
        ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(other));
        zip.putNextEntry(new ZipEntry("MM_manifest.properties"));
        zip.write("IAMajorVersion=7\nIAMinorVersion=0\n".getBytes());
        zip.close();
        IAStatus incompatible = action(other.toString()).installSelf();
        assertEquals(97, incompatible.getSuccessLevel());
    }
}
