package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: the database part of a DIM.
 */
public interface IDimDatabaseServers extends IDimObject
{
    IDimSQLScriptSet[] getSQLScriptSets();
}
