package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: one file to install.
 */
public interface IDimFile extends IDimObject
{
    String getUuid();
    String getSourcePath();
    IDimFileAttributes getFileAttributes();
}
