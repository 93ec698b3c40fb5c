/*
 * Holds one variable setting as three strings, each "" until it is set, and gives the name again
 * as its key.
 */
package com.zerog.ia.installer.util;

/**
 * A variable the installer sets: its name, its value and a comment.
 */
public class VariablePropertyData
{
    protected String propertyName = "";
    protected String propertyValue = "";
    protected String propertyComment = "";

    public VariablePropertyData()
    {
    }

    /**
     * Stores the arguments as they are given, so a null passed here stays null rather than "".
     */
    public VariablePropertyData(String propertyName, String propertyValue, String propertyComment)
    {
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
        this.propertyComment = propertyComment;
    }

    /**
     * The name exactly as it was stored, with any '$' signs it was given.
     */
    public String getKey()
    {
        return propertyName;
    }

    public String getPropertyName() { return propertyName; }
    public void setPropertyName(String s) { propertyName = s; }
    public String getPropertyValue() { return propertyValue; }
    public void setPropertyValue(String s) { propertyValue = s; }
    public String getPropertyComment() { return propertyComment; }
    public void setPropertyComment(String s) { propertyComment = s; }
}
