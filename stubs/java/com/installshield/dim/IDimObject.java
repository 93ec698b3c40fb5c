package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: any element of a DIM.
 */
public interface IDimObject
{
    /** The path with each variable named replaced by its value; a relative result is taken from the DIM file's folder. */
    String resolveRelativePath(String path, String[] variableNames, String[] values) throws DimException;
}
