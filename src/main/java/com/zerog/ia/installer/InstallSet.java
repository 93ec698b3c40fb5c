/*
 * Names an install set and lists the features it installs; its size is the sum of those features'
 * sizes rather than of its install children.
 */
package com.zerog.ia.installer;

import java.util.Vector;

/**
 * A named choice of features ("Typical", "Minimal").
 */
public class InstallSet extends InstallPiece
{
    private String installSetName = "";
    private String shortName = "";
    private Vector installBundles = new Vector();

    public String getInstallSetName() { return installSetName; }
    public void setInstallSetName(String s) { installSetName = s; }
    public String getShortName() { return shortName; }
    public void setShortName(String s) { shortName = s; }

    public Vector getInstallBundles()
    {
        return installBundles;
    }

    public void addInstallBundle(InstallBundle bundle)
    {
        installBundles.addElement(bundle);
    }

    /**
     * Overrides the base sum, so the set's own getSizeSelf and its install children are not
     * counted.
     */
    protected long computeSize()
    {
        long sum = 0L;
        for (int i = 0; i < installBundles.size(); i++) {
            sum += ((InstallBundle)installBundles.elementAt(i)).getSize();
        }
        return sum;
    }

    public void removeAllFeatures()
    {
        // Empties the feature list; the cached size stays until resetSizeRead is called.
        installBundles.removeAllElements();
    }

    public String getVisualNameSelf()
    {
        return installSetName;
    }
}
