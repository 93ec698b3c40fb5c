package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: a file set, which may also make symbolic links.
 */
public interface IDimFileSet extends IDimFileSetBase
{
    IDimUnixSymbolicLink[] getUnixSymbolicLinks();
}
