package com.zerog.ia.api.pub;

/**
 * The InstallShield universal product registry (VPD) of the machine: the software objects installers recorded in it.
 */
public interface InstallShieldUniversalRegistry
{
    /**
     * False when there is no registry to read.
     */
    boolean isVpdAvailable();

    /** The folder of the registry's files. */
    String getVpdLocation();

    /** The software object with that UUID and version, or null. */
    InstallShieldUniversalSoftwareObject getSoftwareObject(String uuid, String version);
}
