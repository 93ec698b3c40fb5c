package com.zerog.ia.installer;

import unnamed.SplashWindow;

/**
 * Runs the GUI installer's panels in sequence.
 */
public class AAMgr
{
    private static AAMgr instance;
    private Installer installer;

    public static synchronized AAMgr getInstance()
    {
        if (instance == null) {
            instance = new AAMgr();
        }
        return instance;
    }

    public void setInstaller(Installer installer)
    {
        this.installer = installer;
    }

    public Installer getInstaller()
    {
        return installer;
    }

    /** Hides the splash and starts the sequence; until the installer frame exists the install runs as it would in silent mode. */
    public void start(SplashWindow splash)
    {
        if (splash != null) {
            splash.setVisible(false);
        }
        installer.install();
        installer.exit(0);
    }
}
