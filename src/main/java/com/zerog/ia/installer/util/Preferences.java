package com.zerog.ia.installer.util;

/**
 * The author's project defaults (vendor name, e-mail...), given as system properties.
 */
public class Preferences
{
    private static final Preferences instance = new Preferences();

    public static Preferences getInstance()
    {
        return instance;
    }

    public String getProperty(String name, String defaultValue)
    {
        return System.getProperty(name, defaultValue);
    }
}
