package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: users, groups or rights to change.
 */
public interface IDimSecurityUpdateSet extends IDimConfigurationSet
{
}
