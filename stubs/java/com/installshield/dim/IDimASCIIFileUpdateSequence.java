package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: the text changes made at install or at uninstall, in order.
 */
public interface IDimASCIIFileUpdateSequence extends IDimObject
{
    IDimASCIIFileUpdateAction[] getActions();
}
