package com.zerog.ia.installer.iseries.service;

/**
 * Licensed program and PTF information of the target i5/OS system: set the product (and PTF), retrieve, then ask.
 */
public interface i5OSProductInfoService
{
    void setI5Service(i5OSService service);

    void setProductID(String productID);

    /** *BASE or an option number. */
    void setProductOption(String option);

    /** The lowest release (VxRyMz) that counts as installed; *ANY for any. */
    void setMinVRM(String minVRM);

    /** The release (VxRyMz) the PTF is for. */
    void setRelease(String release);

    void setPTFID(String ptfID);

    /** Reads the product's information from the system. */
    void retrieveProdInfo();

    boolean isInstalled();

    /** The installed release (VxRyMz) of the product, null when it is not installed or unknown. */
    String getInstalledVRM();

    /** The feature code of the primary language (2924 for English), for the *OPSYS product. */
    String getPrimLang();

    /** Reads the PTF's status from the system. */
    void retrievePTFInfo();

    /** True when the PTF is applied, temporarily or permanently. */
    boolean isTempPermApplied();

    boolean isPermApplied();
}
