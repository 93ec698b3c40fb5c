/*
 * Holds the four numbered parts and the formatted text of a version as strings. Equality and
 * hashing both go through toString, so two versions are equal exactly when their joined texts are,
 * and that keeps hashCode consistent with equals.
 */
package com.installshield.product;

/**
 * The version of a software object: major, minor, maintenance and update parts and the formatted text, each possibly empty.
 */
public class SoftwareVersion
{
    private String major;
    private String minor;
    private String maintenance;
    private String update;
    private String formatted;

    public SoftwareVersion(String major, String minor, String maintenance, String update, String formatted)
    {
        this.major = major;
        this.minor = minor;
        this.maintenance = maintenance;
        this.update = update;
        this.formatted = formatted;
    }

    public String getMajor() { return major; }
    public String getMinor() { return minor; }
    public String getMaintenance() { return maintenance; }
    public String getUpdate() { return update; }
    public String getFormatted() { return formatted; }

    public boolean equals(Object other)
    {
        return other instanceof SoftwareVersion && toString().equals(other.toString());
    }

    public int hashCode()
    {
        return toString().hashCode();
    }

    public String toString()
    {
        return major + "." + minor + "." + maintenance + "." + update + " " + formatted;
    }
}
