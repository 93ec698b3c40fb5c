package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: registry data to import from a .reg file.
 */
public interface IDimWindowsRegistryDataSet extends IDimConfigurationSet
{
    String getSourceRegFile();
}
