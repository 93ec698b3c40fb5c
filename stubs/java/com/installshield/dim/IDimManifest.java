package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: a whole DIM file, as DimReader reads it.
 */
public interface IDimManifest extends IDimObject
{
    IDimFileSystem getFileSystem();
    IDimEnvironment getEnvironment();
    IDimWindowsRegistry getWindowsRegistry();
    IDimWebServers getWebServers();
    IDimDatabaseServers getDatabaseServers();
    IDimSecurity getSecurity();
    IDimRuntimeVariable[] getRuntimeVariables();
}
