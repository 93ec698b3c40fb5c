package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: an empty folder to make.
 */
public interface IDimEmptyDirectory extends IDimObject
{
    String getName();
}
