package com.zerog.ia.installer.util;

import java.util.Locale;

/**
 * Knows the locale the installer runs in, and loads the properties kept outside the script.
 */
public class ExternalPropertyLoader
{
    private static Locale currentLocale = Locale.getDefault();

    public static void setLocale(Locale locale)
    {
        currentLocale = locale;
    }

    public static Locale getLocale()
    {
        return currentLocale;
    }

    public Locale getCurrentLocale()
    {
        return currentLocale;
    }

    /** Reads the installer's external properties file, when the installer carries one. */
    public void loadProperties()
    {
        java.io.InputStream in = ClassLoader.getSystemResourceAsStream("external.properties");
        if (in == null) {
            return;
        }
        try
        {
            VariableManager.getInstance().loadVariables(in);
            in.close();
        }
        catch (java.io.IOException unreadable)
        {
            System.err.println("Unable to load external properties: " + unreadable);
        }
    }
}
