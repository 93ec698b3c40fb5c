package com.zerog.ia.installer.util;

/**
 * A named property and its value, as a plug-in advertises it.
 */
public class PropertyData
{
    private String propertyName;
    private String propertyValue;

    public String getPropertyName()
    {
        return propertyName;
    }

    public void setPropertyName(String propertyName)
    {
        this.propertyName = propertyName;
    }

    public String getPropertyValue()
    {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue)
    {
        this.propertyValue = propertyValue;
    }
}
