package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: the environment part of a DIM.
 */
public interface IDimEnvironment extends IDimObject
{
    IDimEnvironmentVariableSet[] getEnvironmentVariableSets();
}
