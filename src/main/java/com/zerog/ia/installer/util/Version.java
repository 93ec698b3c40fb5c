package com.zerog.ia.installer.util;

/**
 * A product version: major.minor.revision.subrevision.
 */
public class Version
{
    private int major = 1;
    private int minor;
    private int revision;
    private int subRevision;

    public int getMajor() { return major; }
    public void setMajor(int i) { major = i; }
    public int getMinor() { return minor; }
    public void setMinor(int i) { minor = i; }
    public int getRevision() { return revision; }
    public void setRevision(int i) { revision = i; }
    public int getSubRevision() { return subRevision; }
    public void setSubRevision(int i) { subRevision = i; }

    public String toString()
    {
        return major + "." + minor + "." + revision + "." + subRevision;
    }
}
