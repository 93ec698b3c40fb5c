package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.IAStatusLog;
import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.VariableManager;
import com.zerog.resources.ZGBuildOutputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Properties;
import java.util.jar.JarFile;

import unnamed.ExtendedFile;
import unnamed.FilePermissions;
import unnamed.InstallRegistry;
import unnamed.LocalizedStrings;
import unnamed.StreamUtil;

/**
 * The install-side action that leaves the uninstaller: in its folder (uninstallerFolder) the runtime as uninstaller.jar (its
 * jars in resource/), the script, uninstaller.properties, installvariables.properties and a launcher (destinationName) that starts it with -u.
 */
public class InstallUninstaller extends FileAction
{
    private static boolean cancelHandled = false;
    private String uninstallerFolder = "$USER_INSTALL_DIR$/Uninstall_$PRODUCT_NAME$";

    public InstallUninstaller()
    {
        destinationName = "Uninstall $PRODUCT_NAME$";
    }

    /** True once a cancelled install has been handed to the uninstaller to clean up. */
    public static boolean isCancelHandled()
    {
        return cancelHandled;
    }

    public String getUninstallerFolder() { return uninstallerFolder; }
    public void setUninstallerFolder(String folder) { uninstallerFolder = folder; }

    public String getDestinationPath()
    {
        // Variables are substituted each call and a separator is appended: with USER_INSTALL_DIR
        // /opt/app and PRODUCT_NAME Foo on Unix the default gives "/opt/app/Uninstall_Foo/".
        return VariableFacade.getInstance().substitute(uninstallerFolder) + File.separator;
    }

    public String getLogDescription()
    {
        return "Install Uninstaller:      " + makeDestinationPath();
    }

    public IAStatus installSelf() throws Exception
    {
        File folder = new ExtendedFile(getDestinationPath());
        InstallRegistry registry = InstallRegistry.getInstance();
        // The check must come before mkdirs: only a folder that did not exist yet is registered,
        // so an existing folder is not recorded as created by this install.
        if (!folder.isDirectory()) {
            InstallRegistry.registerFile(folder, null, true, false, false, true, false, -1L);
        }
        folder.mkdirs();
        writeRuntimeJar(new File(folder, "uninstaller.jar"));
        // The script is read as a system resource; if it is absent, an IOException stops the
        // action after uninstaller.jar is written but before any properties or launcher exist.
        InputStream script = ClassLoader.getSystemResourceAsStream("InstallScript.iap_xml");
        if (script == null) {
            throw new IOException("The installer script is not on the class path");
        }
        StreamUtil.copy(script, new FileOutputStream(new File(folder, "InstallScript.iap_xml")));
        // The variables are saved as they stand when this action runs, so values set by later
        // steps are not in the file.
        VariableManager.getInstance().saveTo(new File(folder, "installvariables.properties"));

        Properties properties = new Properties();
        // The uninstaller starts with the installer's locale as both its default and current
        // locale.
        properties.setProperty("defaultlocale", LocalizedStrings.getLocale().toString());
        properties.setProperty("locale", LocalizedStrings.getLocale().toString());
        properties.setProperty("userInstallDir", VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$"));
        properties.setProperty("product_id", getInstaller().getInstallerInfoData().getProductID().toString());
        properties.setProperty("uninstallerDirDepth", "1");
        properties.setProperty("featureUninstallEnabled", "true");
        File propertiesFile = new File(folder, "uninstaller.properties");
        OutputStream out = new FileOutputStream(propertiesFile);
        properties.store(out, "Uninstaller settings");
        out.close();

        File launcher = new File(makeDestinationPath());
        PrintWriter launcherScript = new PrintWriter(new FileOutputStream(launcher));
        launcherScript.println("#!/bin/sh");
        // The script finds uninstaller.jar and resource/ relative to its own location through
        // dirname "$0". It runs the installing JVM's java by absolute path and passes -u plus its
        // own arguments; the ':' separator suits Unix shells.
        launcherScript.println("exec \"" + System.getProperty("java.home") + "/bin/java\" -cp \"$(dirname \"$0\")/uninstaller.jar:$(dirname \"$0\")/resource/*\" com.zerog.ia.installer.Main -u \"$@\"");
        launcherScript.close();
        // Mode 755 lets the launcher be run directly.
        FilePermissions.getInstance().setPermissions(launcher.getPath(), "755", false, false);

        InstallRegistry.registerFile(propertiesFile, null, false, false, false, true, false, -1L);
        InstallRegistry.registerFile(launcher, null, false, false, false, true, false, -1L);
        InstallRegistry.registerFile(IAStatusLog.getInstance().getLogFile(), null, false, false, false, true, false, -1L);
        // The registry learns which folder holds the uninstaller.
        registry.setUninstallerFolder(folder);
        return new IAStatus(this, 99);
    }

    /**
     * The runtime this installer runs on, copied when it is a jar, else packed from its class folder; the jars it runs with
     * (lib beside it) go into the uninstaller's resource folder, which the launcher puts on the class path.
     */
    private static void writeRuntimeJar(File jar) throws Exception
    {
        // This is the code source holding Uninstaller, which is either a jar file or a folder of
        // classes.
        File runtime = new File(Uninstaller.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File[] libraries = new File(runtime.getParentFile(), "lib").listFiles();
        File resources = new File(jar.getParentFile(), "resource");
        // The null check covers a missing lib folder. The resource folder is created only when
        // there is at least one library to copy.
        for (int i = 0; libraries != null && i < libraries.length; i++)
        {
            resources.mkdirs();
            StreamUtil.copy(new FileInputStream(libraries[i]), new FileOutputStream(new File(resources, libraries[i].getName())));
        }
        // A jar runtime is copied byte for byte and needs no packing.
        if (runtime.isFile())
        {
            StreamUtil.copy(new FileInputStream(runtime), new FileOutputStream(jar));
            return;
        }
        ZGBuildOutputStream out = new ZGBuildOutputStream(new FileOutputStream(jar));
        // A minimal manifest is written as the first entry when the class folder has none, so the
        // output is a valid jar.
        if (!new File(runtime, JarFile.MANIFEST_NAME).isFile()) {
            out.writeEntry(JarFile.MANIFEST_NAME, new ByteArrayInputStream("Manifest-Version: 1.0\r\n\r\n".getBytes("UTF-8")));
        }
        pack(runtime, "", out);
        out.close();
    }

    private static void pack(File folder, String prefix, ZGBuildOutputStream out) throws IOException
    {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            if (files[i].isDirectory())
            {
                // Nested folders extend the prefix with '/', so a file three folders down gets an
                // entry name such as "com/zerog/Main.class".
                pack(files[i], prefix + files[i].getName() + "/", out);
                continue;
            }
            InputStream in = new FileInputStream(files[i]);
            out.writeEntry(prefix + files[i].getName(), in);
            in.close();
        }
    }
}
