package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: a variable the DIM defines for the install.
 */
public interface IDimRuntimeVariable extends IDimObject
{
    String getName();
    String getValue();
    String getDescription();
}
