package com.zerog.ia.installer;

/**
 * A feature: its install children are the components it installs.
 */
public class InstallBundle extends InstallPiece
{
    private String bundleName = "";
    private String shortName = "";

    public String getBundleName() { return bundleName; }
    public void setBundleName(String s) { bundleName = s; }
    public String getShortName() { return shortName; }
    public void setShortName(String s) { shortName = s; }

    public String getVisualNameSelf()
    {
        return bundleName;
    }
}
