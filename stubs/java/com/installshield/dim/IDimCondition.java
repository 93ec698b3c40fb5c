package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: one condition of a condition set.
 */
public interface IDimCondition extends IDimObject
{
}
