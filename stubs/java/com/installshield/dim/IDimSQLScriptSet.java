package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: SQL scripts to run.
 */
public interface IDimSQLScriptSet extends IDimConfigurationSet
{
}
