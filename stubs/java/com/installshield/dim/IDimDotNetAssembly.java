package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: a .NET assembly to register.
 */
public interface IDimDotNetAssembly extends IDimObject
{
}
