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

    public Version()
    {
    }

    /** Reads major.minor.revision.subrevision; missing parts are 0. */
    public Version(String text)
    {
        String[] parts = text.trim().split("\\.");
        int[] numbers = new int[4];
        for (int i = 0; i < parts.length && i < 4; i++) {
            numbers[i] = Integer.parseInt(parts[i].trim());
        }
        major = numbers[0];
        minor = numbers[1];
        revision = numbers[2];
        subRevision = numbers[3];
    }

    public int getMajor() { return major; }
    /**
     * The setters accept any int, with no range check.
     */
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
