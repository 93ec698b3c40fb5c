package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: a path exists on the target machine.
 */
public interface IDimTargetPathExistsCondition extends IDimCondition
{
    String getTargetPath();
}
