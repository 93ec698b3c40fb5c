/*
 * Gathers variable values into one process-wide Properties table and writes it as
 * installer.properties in the install folder: initialize empties the table, replay or
 * registerVariable fill it, and store writes it.
 */
package com.zerog.ia.installer.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Records the variables that the console steps set, and stores them as a response file for a later silent run.
 */
public class ReplayVariableManager
{
    private static final ReplayVariableManager instance = new ReplayVariableManager();
    private boolean enabled;
    /**
     * Values are held as text, keyed by the name exactly as it was passed in.
     */
    private Properties recorded = new Properties();

    public static ReplayVariableManager getInstance()
    {
        return instance;
    }

    public void initialize()
    {
        recorded.clear();
    }

    public boolean getEnabled() { return enabled; }
    /**
     * The flag is only kept and returned here; replay and registerVariable record whether or not
     * it is set.
     */
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void registerVariable(String name)
    {
        Object value = VariableManager.getInstance().getVariable(name);
        // A variable with no value is skipped, so an earlier recorded value for that name stays.
        if (value != null) {
            recorded.put(name, value.toString());
        }
    }

    /** Records each variable named in the comma-separated list that a step set. */
    public void replay(String variableNames, String title)
    {
        if (variableNames == null) {
            return;
        }
        // The tokenizer skips empty items between commas, and a blank item trims to "", which has
        // no value and so is not recorded.
        StringTokenizer names = new StringTokenizer(variableNames, ",");
        while (names.hasMoreTokens()) {
            registerVariable(names.nextToken().trim());
        }
    }

    public void store() throws IOException
    {
        // If USER_INSTALL_DIR is unset, substitution leaves the text as written, so the folder
        // becomes a relative "$USER_INSTALL_DIR$"; FileOutputStream throws if the folder does not
        // exist.
        File file = new File(VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$"), "installer.properties");
        OutputStream out = new FileOutputStream(file);
        try
        {
            recorded.store(out, "Response file");
        }
        finally
        {
            out.close();
        }
    }
}
