package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: the security part of a DIM.
 */
public interface IDimSecurity extends IDimObject
{
    IDimSecurityUpdateSet[] getSecurityUpdateSets();
}
