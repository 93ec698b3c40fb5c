package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: file type associations to register.
 */
public interface IDimFileTypeAssociationSet extends IDimConfigurationSet
{
}
