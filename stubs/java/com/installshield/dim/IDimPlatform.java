package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: a platform, by its name (windows, linux, solaris, aix, hpux, macosx, unix).
 */
public interface IDimPlatform extends IDimObject
{
    String getName();
}
