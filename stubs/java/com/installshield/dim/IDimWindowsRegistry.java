package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: the Windows registry part of a DIM.
 */
public interface IDimWindowsRegistry extends IDimObject
{
    IDimWindowsRegistryDataSet[] getWindowsRegistryDataSets();
}
