/*
 * Forwards each read, write and substitution to VariableManager.getInstance(), which is looked up
 * again on every call, so each call reaches the store the current metadata holds.
 */
package com.zerog.ia.installer.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import unnamed.LaunchOptions;

/**
 * The one entry to the installer variables: hands on to the VariableManager of the current run.
 */
public class VariableFacade
{
    private static final VariableFacade instance = new VariableFacade();

    public static VariableFacade getInstance()
    {
        return instance;
    }

    public String substitute(String text)
    {
        return VariableManager.getInstance().substitute(text);
    }

    public String resolveString(String text, boolean escape)
    {
        // Gives the same result as substitute, whatever escape is.
        return substitute(text);
    }

    public Object getVariable(String name)
    {
        return VariableManager.getInstance().getVariable(name);
    }

    public void setVariable(String name, Object value)
    {
        // A null value removes the variable instead of storing it.
        VariableManager.getInstance().setVariable(name, value);
    }

    /** Loads the response file given with -f, then the -Dname=value settings of the command line. */
    public void loadVariables(String propertiesFile)
    {
        // With no file given, only the command-line settings are loaded.
        if (propertiesFile != null)
        {
            try
            {
                InputStream in = new FileInputStream(propertiesFile);
                try
                {
                    VariableManager.getInstance().loadVariables(in);
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException unreadable)
            {
                // A missing or unreadable file, including a failed close, becomes an
                // IllegalArgumentException, and the command-line settings are then not applied.
                throw new IllegalArgumentException("Unable to read the properties file " + propertiesFile + ": " + unreadable.getMessage());
            }
        }
        // These are applied after the file, so a -D value replaces a file value of the same name.
        Properties commandLine = LaunchOptions.getProperties();
        Enumeration names = commandLine.propertyNames();
        while (names.hasMoreElements())
        {
            String name = (String)names.nextElement();
            setVariable(name, commandLine.getProperty(name));
        }
    }
}
