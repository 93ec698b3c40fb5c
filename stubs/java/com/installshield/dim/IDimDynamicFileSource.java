package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: the contents of a source folder, picked by filters at build time.
 */
public interface IDimDynamicFileSource extends IDimObject
{
    String getSourcePath();
    String[] getInclusionFilterExpressions();
    String[] getExclusionFilterExpressions();
    boolean isIncludeSubDirs();
    IDimFileAttributes getFileAttributes();
}
