/*
 * Supplies product information from static fields that a test sets, so rule checks run without a
 * host. The service, product, option and minimum-release setters do nothing. setRelease and
 * setPTFID keep their last values, and retrievePTFInfo records them as "ptf@release" in asked, so
 * tests can see which PTFs were queried at which release.
 */
package com.zerog.ia.installer.iseries;

import com.zerog.ia.installer.iseries.service.i5OSProductInfoService;
import com.zerog.ia.installer.iseries.service.i5OSService;

import java.util.Vector;

/**
 * Product information as a test sets it: the primary language, the installed release and the applied PTFs.
 */
public class FakeProductInfo implements i5OSProductInfoService
{
    /**
     * These fields are static and shared by every instance the factory creates, so tests must
     * reset them.
     */
    public static String primLang = "2924";
    public static String installedVRM = "V7R3M0";
    public static final Vector appliedPTFs = new Vector();
    public static final Vector asked = new Vector();

    private String ptfID;
    private String release;

    public void setI5Service(i5OSService service) {}
    public void setProductID(String productID) {}
    public void setProductOption(String option) {}
    public void setMinVRM(String minVRM) {}
    public void setRelease(String release) { this.release = release; }
    public void setPTFID(String ptfID) { this.ptfID = ptfID; }
    public void retrieveProdInfo() {}
    /**
     * Setting installedVRM to null makes the product count as not installed.
     */
    public boolean isInstalled() { return installedVRM != null; }
    public String getInstalledVRM() { return installedVRM; }
    public String getPrimLang() { return primLang; }
    public void retrievePTFInfo() { asked.addElement(ptfID + "@" + release); }
    /**
     * Only this check looks at appliedPTFs; isPermApplied is always false.
     */
    public boolean isTempPermApplied() { return appliedPTFs.contains(ptfID); }
    public boolean isPermApplied() { return false; }
}
