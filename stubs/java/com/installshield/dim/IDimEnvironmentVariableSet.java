package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: environment variables to change.
 */
public interface IDimEnvironmentVariableSet extends IDimConfigurationSet
{
    boolean isPermanent();
    IDimEnvironmentVariable[] getEnvironmentVariables();
}
