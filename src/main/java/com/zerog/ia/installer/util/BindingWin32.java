/*
 * Holds the names and source paths of a large, a small and a Mac OS X icon, and during a build
 * writes each named icon into the build output. Large and small values stand in for each other:
 * when one path or name is null, its getter falls back to the other one. Paths pass through the
 * shared path manager: setters store a converted form, the plain getters restore it, and the
 * access getters return the stored form unchanged. writeIcons substitutes that stored form to get
 * each entry's destination folder, and getSerializableProperties returns the names of the six icon
 * fields.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.script.AbstractScriptObject;
import com.zerog.resources.ZGBuildOutputStream;

import java.io.File;
import java.io.Serializable;
import java.util.Hashtable;

import unnamed.ZeroGFileUtil;
import unnamed.ZeroGBuildErrors;
import unnamed.ZeroGBuildEntry;

public class BindingWin32
    extends AbstractScriptObject
    implements Serializable {

  /**
   * A single path manager shared by every instance; every path conversion here goes through it.
   */
  private static transient ZGPathManager pathManager = ZGPathManager.getInstance();

  /**
   * Stored in the path manager's converted form, not as given to the setters; any of these may be
   * null.
   */
  public String largeIconPath;
  public String largeIconName;
  public String smallIconPath;
  public String smallIconName;
  public String macOSXIconPath;
  public String macOSXIconName;

  public static String[] getSerializableProperties() {
    return new String[] {
        "smallIconName", "largeIconName", "smallIconPath", "largeIconPath",
        "macOSXIconPath", "macOSXIconName"
    };
  }

  /**
   * Every field is null, so writeIcons writes nothing until a name is set.
   */
  public BindingWin32() {
    this(null, null, null, null, null, null);
  }

  public BindingWin32(String largeIconPath, String largeIconName,
		      String smallIconPath, String smallIconName,
		      String macOSXIconPath, String macOSXIconName) {
    this.largeIconPath = largeIconPath;
    this.largeIconName = largeIconName;
    this.smallIconPath = smallIconPath;
    this.smallIconName = smallIconName;
    this.macOSXIconPath = macOSXIconPath;
    this.macOSXIconName = macOSXIconName;
  }

  public void setInstaller(Installer installer) {
  }

  /**
   * Writes the large, small and Mac OS X icons that are set to the build
   * output stream; failures are reported and do not stop the build.
   */
  public void writeIcons(ZGBuildOutputStream out, Hashtable tempHash) {
    String tempPath = null;
    if (this.largeIconName != null) {
      // The destination is the substituted access path plus the separator plus the name. The
      // source comes from the restored path and getter name, so a null large path with a small
      // path of "X" reads the large icon from X.
      tempPath = this.pathManager.getSubstitutedFilePath(getLargeIconAccessPath());
      try {
        String blPath = tempPath + File.separator + this.largeIconName;
        out.writeEntry(new ZeroGBuildEntry(ZeroGFileUtil.resolveFile(getLargeIconPath(),
                                      getLargeIconName()),
                             8, -1L, blPath));
      }
      catch (Exception ioe) {
        // Each icon has its own try block, so a failing large icon does not stop the small and Mac
        // OS X icons from being attempted.
        ioe.printStackTrace();
        ZeroGBuildErrors.getInstance().reportFileError(
            "BindingWin32", getLargeIconName(), getLargeIconPath(),
		    ioe.getMessage());
      }
    }

    if (this.smallIconName != null) {
      tempPath = this.pathManager.getSubstitutedFilePath(getSmallIconAccessPath());
      try {
        String blPath = tempPath + File.separator + this.smallIconName;
        out.writeEntry(new ZeroGBuildEntry(ZeroGFileUtil.resolveFile(getSmallIconPath(),
                                      getSmallIconName()),
                             8, -1L, blPath));
      }
      catch (Exception ioe) {
        ioe.printStackTrace();
        ZeroGBuildErrors.getInstance().reportFileError(
		    "BindingWin32", getSmallIconName(),
		    this.pathManager.getSubstitutedFilePath(getSmallIconPath()),
		    ioe.getMessage());
      }
    }

    if (this.macOSXIconName != null) {
      tempPath = this.pathManager.getSubstitutedFilePath(getMacOSXIconAccessPath());
      try {
        String blPath = tempPath + File.separator + this.macOSXIconName;
        out.writeEntry(new ZeroGBuildEntry(ZeroGFileUtil.resolveFile(getMacOSXIconPath(),
                                      getMacOSXIconName()),
                             8, -1L, blPath));
      }
      catch (Exception ioe) {
        ioe.printStackTrace();
        ZeroGBuildErrors.getInstance().reportFileError(
		    "BindingWin32", getMacOSXIconName(),
		    this.pathManager.getSubstitutedFilePath(getMacOSXIconPath()),
		    ioe.getMessage());
      }
    }
  }

  /**
   * Falls back only when the large path is null and the small path is not; otherwise the large
   * path, possibly null, is passed to restorePath.
   */
  public String getLargeIconPath() {
    if (this.largeIconPath == null) {
      if (this.smallIconPath != null) {
        return this.pathManager.restorePath(this.smallIconPath);
      }
    }
    return this.pathManager.restorePath(this.largeIconPath);
  }

  /**
   * Same fallback as getLargeIconPath, but returns the stored form without restoring it;
   * writeIcons passes this to getSubstitutedFilePath.
   */
  public String getLargeIconAccessPath() {
    if (this.largeIconPath == null) {
      if (this.smallIconPath != null) {
        return this.smallIconPath;
      }
    }
    return this.largeIconPath;
  }

  public void setLargeIconPath(String tempPath) {

    // Stores the converted form, which getLargeIconPath later restores and getLargeIconAccessPath
    // returns as is.
    this.largeIconPath = this.pathManager.createPathBasedOnAccessPath(tempPath);
  }

  /**
   * A null large name borrows the small name, so writeIcons can reach the large icon's entry using
   * the small icon's name only if largeIconName itself is set.
   */
  public String getLargeIconName() {
    if (this.largeIconName == null) {
      if (this.smallIconName != null) {
        return this.smallIconName;
      }
    }
    return this.largeIconName;
  }

  public void setLargeIconName(String iconName) {

    this.largeIconName = iconName;
  }

  public String getMacOSXIconPath() {
    return this.pathManager.restorePath(this.macOSXIconPath);
  }

  public String getMacOSXIconAccessPath() {
    return this.macOSXIconPath;
  }

  public void setMacOSXIconPath(String tempPath) {
    this.macOSXIconPath = this.pathManager.createPathBasedOnAccessPath(tempPath);
  }

  public String getMacOSXIconName() {
    return this.macOSXIconName;
  }

  public void setMacOSXIconName(String macOSXIconName) {
    this.macOSXIconName = macOSXIconName;
  }

  /**
   * Mirror of getLargeIconPath, falling back to the large path.
   */
  public String getSmallIconPath() {
    if (this.smallIconPath == null) {
      if (this.largeIconPath != null) {
        return this.pathManager.restorePath(this.largeIconPath);
      }
    }
    return this.pathManager.restorePath(this.smallIconPath);
  }

  /**
   * Mirror of getLargeIconAccessPath: returns the stored large path when the small one is null.
   */
  public String getSmallIconAccessPath() {
    if (this.smallIconPath == null) {
      if (this.largeIconPath != null) {
        return this.largeIconPath;
      }
    }
    return this.smallIconPath;
  }

  public void setSmallIconPath(String tempPath) {

    this.smallIconPath = this.pathManager.createPathBasedOnAccessPath(tempPath);
  }

  /**
   * Mirror of getLargeIconName, falling back to the large name.
   */
  public String getSmallIconName() {
    if (this.smallIconName == null) {
      if (this.largeIconName != null) {
        return this.largeIconName;
      }
    }
    return this.smallIconName;
  }

  public void setSmallIconName(String iconName) {

    this.smallIconName = iconName;
  }
}
