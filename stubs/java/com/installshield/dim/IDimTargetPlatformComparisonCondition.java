package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: the target machine is of this platform.
 */
public interface IDimTargetPlatformComparisonCondition extends IDimCondition
{
    IDimPlatform getPlatform();
}
