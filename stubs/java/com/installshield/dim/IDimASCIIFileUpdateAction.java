package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: one text change.
 */
public interface IDimASCIIFileUpdateAction extends IDimObject
{
}
