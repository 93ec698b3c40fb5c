package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: IIS virtual folders to make.
 */
public interface IDimIISVirtualDirectorySet extends IDimConfigurationSet
{
}
