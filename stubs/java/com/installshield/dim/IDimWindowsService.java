package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: a Windows service to install.
 */
public interface IDimWindowsService extends IDimObject
{
}
