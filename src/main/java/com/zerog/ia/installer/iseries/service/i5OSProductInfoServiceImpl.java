/*
 * Reads whether a licensed program is installed, its release and primary language, and a PTF's
 * loaded status, from the system of an i5/OS service (made by the factory when none was set). The
 * setters fix what to ask about. retrieveProdInfo and retrievePTFInfo then query the system with
 * jt400 and keep the answers in fields that the getters and checks read, so a retrieve must come
 * first. A failed query is logged and its answers stay cleared, so the checks then return false.
 */
package com.zerog.ia.installer.iseries.service;

import com.ibm.as400.access.PTF;
import com.ibm.as400.access.Product;

import unnamed.DebugLog;

/**
 * Licensed program and PTF information read with jt400's Product and PTF from the system of the i5/OS service.
 */
public class i5OSProductInfoServiceImpl implements i5OSProductInfoService
{
    private static final String ANY = "*ANY";

    private i5OSService service;
    private String productID = "";
    private String option = Product.PRODUCT_OPTION_BASE;
    /**
     * Until setMinVRM is called, any installed release counts.
     */
    private String minVRM = ANY;
    private String release;
    private String ptfID = "";

    private boolean installed;
    private String installedVRM;
    private String primLang;
    private String ptfStatus;

    public void setI5Service(i5OSService service)
    {
        this.service = service;
    }

    public void setProductID(String productID)
    {
        this.productID = productID;
    }

    public void setProductOption(String option)
    {
        this.option = option;
    }

    public void setMinVRM(String minVRM)
    {
        this.minVRM = minVRM;
    }

    public void setRelease(String release)
    {
        this.release = release;
    }

    public void setPTFID(String ptfID)
    {
        this.ptfID = ptfID;
    }

    /** The service set, else one made by the factory. */
    private i5OSService getService() throws Exception
    {
        if (service == null) {
            service = i5OSServiceFactory.newInstance();
        }
        return service;
    }

    public void retrieveProdInfo()
    {
        // Cleared first, so a failed read does not keep the answers from an earlier product.
        installed = false;
        installedVRM = null;
        primLang = null;
        try
        {
            Product product = new Product(getService().geti5(), productID, option);
            installed = product.isInstalled();
            if (installed) {
                installedVRM = product.getReleaseLevel();
            }
            primLang = product.getPrimaryLanguageFeatureID();
        }
        catch (Exception e)
        {
            DebugLog.logError("Unable to read product " + productID + " " + option + ": " + e);
        }
    }

    /** Installed, and at least at the lowest release asked for. */
    public boolean isInstalled()
    {
        // Releases compare as numbers: installed V7R3M0 against a minimum of V7R4M0 is 70300 >=
        // 70400, which is false.
        return installed && (minVRM == null || ANY.equals(minVRM) || toNumber(installedVRM) >= toNumber(minVRM));
    }

    public String getInstalledVRM()
    {
        return installedVRM;
    }

    public String getPrimLang()
    {
        return primLang;
    }

    public void retrievePTFInfo()
    {
        ptfStatus = null;
        try
        {
            // With no release given, the PTF is looked up by its ID alone; otherwise by ID,
            // product and release.
            PTF ptf = release == null || release.length() == 0 ? new PTF(getService().geti5(), ptfID)
                    : new PTF(getService().geti5(), ptfID, productID, release);
            ptfStatus = ptf.getLoadedStatus();
        }
        catch (Exception e)
        {
            DebugLog.logError("Unable to read PTF " + ptfID + " of " + productID + ": " + e);
        }
    }

    public boolean isTempPermApplied()
    {
        // A null status, as after a failed read, matches neither constant.
        return PTF.STATUS_APPLIED.equals(ptfStatus) || isPermApplied();
    }

    public boolean isPermApplied()
    {
        return PTF.STATUS_APPLIED_PERMANENT.equals(ptfStatus);
    }

    /** VxRyMz as the number xyyzz (V7R4M0 is 70400), so releases compare as numbers; -1 when not of that form. */
    static int toNumber(String vrm)
    {
        if (vrm == null) {
            return -1;
        }
        String text = vrm.toUpperCase();
        int r = text.indexOf('R');
        int m = text.indexOf('M');
        // There must be a digit between V and R and one between R and M: "V7R4" has no M, so it
        // gives -1.
        if (!text.startsWith("V") || r < 2 || m < r + 2) {
            return -1;
        }
        try
        {
            return Integer.parseInt(text.substring(1, r)) * 10000 + Integer.parseInt(text.substring(r + 1, m)) * 100
                    + Integer.parseInt(text.substring(m + 1));
        }
        catch (NumberFormatException e)
        {
            // Letters where digits belong, as in "VXR4M0", end here with -1.
            return -1;
        }
    }
}
