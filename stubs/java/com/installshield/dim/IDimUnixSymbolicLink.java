package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: a symbolic link to make.
 */
public interface IDimUnixSymbolicLink extends IDimObject
{
    String getName();
    String getTarget();
}
