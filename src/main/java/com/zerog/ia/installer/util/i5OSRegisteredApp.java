/*
 * Holds six text fields that describe one registered component, read and written through plain
 * getters and setters that make no checks.
 */
package com.zerog.ia.installer.util;

/**
 * One component entry of the i5/OS Registered Application Information Repository (RAIR).
 */
public class i5OSRegisteredApp
{
    /**
     * Each field is null until its setter is called.
     */
    private String productName;
    private String featureName;
    private String componentName;
    private String vendor;
    private String release;
    private String instance;

    public String getProductName() { return productName; }
    public void setProductName(String s) { productName = s; }
    public String getFeatureName() { return featureName; }
    public void setFeatureName(String s) { featureName = s; }
    public String getComponentName() { return componentName; }
    public void setComponentName(String s) { componentName = s; }
    public String getVendor() { return vendor; }
    public void setVendor(String s) { vendor = s; }
    public String getRelease() { return release; }
    public void setRelease(String s) { release = s; }
    public String getInstance() { return instance; }
    public void setInstance(String s) { instance = s; }
}
