package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: a device driver to install.
 */
public interface IDimDeviceDriver extends IDimObject
{
}
