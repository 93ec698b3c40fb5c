/*
 * Rule that decides by platform name whether a piece installs, using an include list and an
 * exclude list of names such as Linux or Mac OS X. The add methods keep a name in at most one
 * list, and getDoNotInstallOnPlatformList adds to the exclude list any default name that is
 * missing from both lists. At install time checkSelf tests exclusions first, then inclusions, then
 * the Unlisted Platforms entry. At design time it instead checks the include list against keys
 * supplied by the caller.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;

import java.beans.Beans;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.Platform;
import unnamed.ClassInfoRegistry;
import unnamed.LocalizedStrings;

public class PlatformChk extends Rule {
    public Vector installOnPlatformList;
    /**
     * Reference list of the fifteen default names. It is not among the saved properties, so
     * getDoNotInstallOnPlatformList rebuilds it when it is null.
     */
    public Vector defaultPlatformList;
    public Vector doNotInstallOnPlatformList;
    public static Class class$com$zerog$ia$installer$rules$PlatformChk;

    public static String[] getSerializableProperties() {
        return new String[]{
                "installOnPlatformList",
                "doNotInstallOnPlatformList"
        };
    }

    public PlatformChk() {
        // A new rule starts with nothing included and every default name excluded, Unlisted
        // Platforms among them, so it fails at install time until names are added to the include
        // list.
        installOnPlatformList = new Vector(8, 1);
        doNotInstallOnPlatformList = new Vector(25, 1);
        doNotInstallOnPlatformList = createDefaultPlatformList();
        defaultPlatformList = createDefaultPlatformList();
    }

    public static boolean isCompatibleWith(InstallPiece object) {
        return true;
    }

    /**
     * Adding a name to one list removes it from the other, so these methods never leave a name in
     * both lists.
     */
    public void addInstallOnPlatform(String platformName) {
        if (!installOnPlatformList.contains(platformName)) {
            installOnPlatformList.addElement(platformName);
        }
        if (doNotInstallOnPlatformList.contains(platformName)) {
            doNotInstallOnPlatformList.removeElement(platformName);
        }
    }

    /**
     * Removal leaves the name in neither list. For a default name, the next call to
     * getDoNotInstallOnPlatformList puts it into the exclude list.
     */
    public void removeInstallOnPlatform(String platformName) {
        installOnPlatformList.removeElement(platformName);
    }

    public void addDoNotInstallOnPlatform(String platformName) {
        if (!doNotInstallOnPlatformList.contains(platformName)) {
            doNotInstallOnPlatformList.addElement(platformName);
        }
        if (installOnPlatformList.contains(platformName)) {
            installOnPlatformList.removeElement(platformName);
        }
    }

    public void removeDoNotInstallOnPlatform(String platformName) {
        doNotInstallOnPlatformList.removeElement(platformName);
    }

    public void setInstallOnPlatformList(Vector platforms) {
        // Stored as given, not copied. It must not be null, because the add methods and checkSelf
        // use it directly.
        installOnPlatformList = platforms;
    }

    public void setDoNotInstallOnPlatformList(Vector platforms) {
        doNotInstallOnPlatformList = platforms;
    }

    public Vector getInstallOnPlatformList() {
        return installOnPlatformList;
    }

    /**
     * Mutates the exclude list while returning it. Example: with Linux in neither list, Linux is
     * appended here; names outside the default list are never added back.
     */
    public Vector getDoNotInstallOnPlatformList() {
        if (defaultPlatformList == null) {
            defaultPlatformList = createDefaultPlatformList();
        }
        for (int i = 0; i < defaultPlatformList.size(); i++) {
            if (!installOnPlatformList.contains(defaultPlatformList.get(i)) && !doNotInstallOnPlatformList.contains(defaultPlatformList.get(i))) {
                doNotInstallOnPlatformList.add(defaultPlatformList.get(i));
            }
        }
        return doNotInstallOnPlatformList;
    }

    public boolean isDesignTime() {
        return Beans.isDesignTime();
    }

    public boolean isCurrentPlatform(String platform) {
        return Platform.isCurrentPlatform(platform);
    }

    @Override
    public boolean checkSelf(Hashtable extraProperties) {
        if (isDesignTime()) {
            // With no properties to test against, design time passes.
            if (extraProperties == null) {
                return true;
            }
            Enumeration eInclude = installOnPlatformList.elements();
            while (eInclude.hasMoreElements()) {
                String platformChoice = (String) eInclude.nextElement();
                // A platform counts as chosen when its name is a key with a value in
                // extraProperties. List entries must be Strings, or the cast above throws.
                if (extraProperties.get(platformChoice) != null) {
                    return true;
                }
            }
            if (installOnPlatformList.contains("Unlisted Platforms")) {
                return true;
            }
            return false;
        } else {
            // Exclusion wins: a platform found in both lists is rejected before the include list
            // is read.
            Enumeration eExclude = doNotInstallOnPlatformList.elements();
            while (eExclude.hasMoreElements()) {
                String platformChoice = (String) eExclude.nextElement();
                if (isCurrentPlatform(platformChoice)) {
                    return false;
                }
            }
            Enumeration eInclude = installOnPlatformList.elements();
            while (eInclude.hasMoreElements()) {
                String platformChoice = (String) eInclude.nextElement();
                if (isCurrentPlatform(platformChoice)) {
                    return true;
                }
            }
            // Accepts any platform not excluded above. Example: on Linux with include [Mac OS X,
            // Unlisted Platforms] and Linux absent from the exclude list, the result is true.
            if (installOnPlatformList.contains("Unlisted Platforms")) {
                return true;
            }
            return false;

        }
    }

    public static boolean canBeDisplayed() {
        return true;
    }

    @Override
    public boolean hasInstallPermissions() {
        return true;
    }

    /**
     * Builds a fresh vector on each call, so the exclude and default lists never share an
     * instance.
     */
    private Vector createDefaultPlatformList() {
        Vector v = new Vector();
        v.addElement("Windows NT");
        v.addElement("Windows 2000");
        v.addElement("Windows XP");
        v.addElement("Windows 2003");
        v.addElement("Windows Vista");
        v.addElement("Mac OS X");
        v.addElement("Solaris");
        v.addElement("SunOS");
        v.addElement("HP-UX");
        v.addElement("Linux");
        v.addElement("AIX");
        v.addElement("FreeBSD");
        v.addElement("NetWare");
        v.addElement("OS/400");
        v.addElement("Unlisted Platforms");
        return v;
    }

    public static Class class$(java.lang.String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

    static {
        ClassInfoRegistry.register(class$com$zerog$ia$installer$rules$PlatformChk == null ? (class$com$zerog$ia$installer$rules$PlatformChk = class$("com.zerog.ia.installer.rules.PlatformChk")) : class$com$zerog$ia$installer$rules$PlatformChk, LocalizedStrings.get("Designer.Rule.PlatformChk.visualName"), null);
    }

}
