/*
 * Abstract base for rules that need extra libraries. Attaching any instance to a non-null
 * installer sets the class-wide os400Enabled flag, and zipCustomCodeSelf bundles two library files
 * with the rule's custom code.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.DependenciesPropertyData;
import com.zerog.util.zip.ZipCreator;

import java.io.File;
import java.util.Vector;

import unnamed.DesignerEnvironment;
import unnamed.CustomCodeZipper;

public abstract class OS400Rule extends Rule {
    /**
     * Shared by all instances. This class only ever sets it to true, and only setOs400Enabled can
     * clear it.
     */
    public static boolean os400Enabled = false;

    public static boolean getOs400Enabled() {
        return os400Enabled;
    }

    public static void setOs400Enabled(boolean o) {
        os400Enabled = o;
    }

    /** An i5/OS rule in a loaded installer means the installer uses i5/OS support. */
    public void setInstaller(Installer installer) {
        super.setInstaller(installer);
        if (installer != null) setOs400Enabled(true);
    }

    @Override
    public void zipCustomCodeSelf(ZipCreator jz) {
        Vector additionalFiles = new Vector();
        // Each entry pairs a file name with its folder under the designer library root. For
        // example, this entry uses root/ibm/os400 and the next uses root/ibm/os400/res.
        additionalFiles.add(new DependenciesPropertyData("jt400Small.jar", DesignerEnvironment.getLibraryRoot() + File.separator + "ibm" + File.separator + "os400"));
        additionalFiles.add(new DependenciesPropertyData("pcml.zip", DesignerEnvironment.getLibraryRoot() + File.separator + "ibm" + File.separator + "os400" + File.separator + "res"));
        CustomCodeZipper.zipDependencies(jz, this, additionalFiles);
    }
}
