package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: files, folder contents and empty folders going to one target location.
 */
public interface IDimFileSetBase extends IDimConfigurationSet
{
    boolean isPermanent();
    String getTargetLocation();
    IDimFile[] getFiles();
    IDimDynamicFileSource[] getDynamicFileSources();
    IDimEmptyDirectory[] getEmptyDirectories();
}
