package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: changes to a text file: an installed file of the DIM or a file on the system.
 */
public interface IDimASCIIFileUpdateSet extends IDimConfigurationSet
{
    IDimFile getAssociatedFile();
    String getFilePath();
    boolean isBackupFile();
    String getCommentChar();
    IDimASCIIFileUpdateSequence getInstallSequence();
    IDimASCIIFileUpdateSequence getUninstallSequence();
}
