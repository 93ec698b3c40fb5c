package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: the attributes installed files get.
 */
public interface IDimFileAttributes extends IDimObject
{
    boolean useExistingFileAttributes();
    /** Symbolic (rwxr-xr-x) or octal (755) permissions, or null. */
    String getUnixPermissions();
    IDimWindowsPermissions getWindowsPermissions();
}
