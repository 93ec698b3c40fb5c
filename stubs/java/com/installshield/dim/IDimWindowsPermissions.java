package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: the Windows attribute flags of installed files.
 */
public interface IDimWindowsPermissions extends IDimObject
{
    boolean isArchive();
    boolean isHidden();
    boolean isReadOnly();
    boolean isSystem();
}
