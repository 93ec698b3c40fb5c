package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: the web server part of a DIM.
 */
public interface IDimWebServers extends IDimObject
{
    IDimIISVirtualDirectorySet[] getIISVirtualDirectorySets();
}
