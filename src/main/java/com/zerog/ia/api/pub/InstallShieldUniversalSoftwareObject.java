package com.zerog.ia.api.pub;

/**
 * A product, feature or component recorded in the InstallShield universal registry.
 */
public interface InstallShieldUniversalSoftwareObject
{
    /**
     * The UUID and the version together name the object, as getSoftwareObject takes them.
     */
    String getUUID();

    String getVersion();

    String getName();

    String getDisplayName();

    String getDescription();

    String getVendorName();

    String getVendorWebsite();

    String getInstallLocation();

    /** The oldest version this one is compatible with. */
    String getCompatibleVersion();
}
