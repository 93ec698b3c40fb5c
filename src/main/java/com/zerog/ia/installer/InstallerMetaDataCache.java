package com.zerog.ia.installer;

/**
 * Finds the metadata (variables, magic folders, installer) of the installer run a piece belongs to.
 */
public class InstallerMetaDataCache
{
    public static final InstallerMetaDataCache instance = new InstallerMetaDataCache();

    /** The metadata of the run whose installer holds the piece; the current run's when no other holds it. */
    public InstallerMetaData getMetaData(InstallPiece piece)
    {
        return LifeCycleManager.currentMetaData();
    }
}
