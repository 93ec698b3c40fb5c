/*
 * Keeps the run's variables in a Hashtable keyed by the name without its '$' signs. When nothing
 * is stored under a name, it answers prop.*, INSTALLER_TEMP_DIR, USER_HOME and "/" from the
 * environment. It expands $NAME$ references through getVariable. Values are read from property
 * streams and are printed, exported or saved; only stored variables go out, never the computed
 * ones.
 */
package com.zerog.ia.installer.util;

import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.LifeCycleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import unnamed.TempDirectory;

/**
 * The variable store of one installer run. Names may be given with or without the surrounding '$'.
 */
public class VariableManager
{
    /**
     * No value is ever null, because setVariable removes a name instead of storing null.
     */
    private Hashtable variables = new Hashtable();
    private Installer installer;

    public static VariableManager getInstance()
    {
        // Not cached: each call asks the current metadata for its store.
        return LifeCycleManager.currentMetaData().getVariableManager();
    }

    public void setInstaller(Installer installer)
    {
        this.installer = installer;
    }

    private static String strip(String name)
    {
        // A lone "$" has length 1 and is kept as it is; "$X$" becomes "X", while "$X" stays "$X".
        if (name.length() > 1 && name.startsWith("$") && name.endsWith("$")) {
            return name.substring(1, name.length() - 1);
        }
        return name;
    }

    /** The variable's name without the surrounding '$'. */
    public static String toVariableName(String name)
    {
        return strip(name);
    }

    public Enumeration getVariableNames()
    {
        return variables.keys();
    }

    /** Copies every variable, as text, into the properties. */
    public void exportTo(Properties properties)
    {
        Enumeration names = variables.keys();
        while (names.hasMoreElements())
        {
            Object name = names.nextElement();
            properties.put(name, variables.get(name).toString());
        }
    }

    public Object getVariable(String name)
    {
        name = strip(name);
        Object value = variables.get(name);
        // A stored value wins over the computed names below, so setting USER_HOME overrides the
        // system property.
        if (value != null) {
            return value;
        }
        if (name.startsWith("prop.")) {
            // For example, prop.java.version reads the system property java.version, and gives
            // null when that property is unset.
            return System.getProperty(name.substring(5));
        }
        if (name.equals("INSTALLER_TEMP_DIR")) {
            return TempDirectory.getInstance().getPath();
        }
        if (name.equals("USER_HOME")) {
            return System.getProperty("user.home");
        }
        if (name.equals("/")) {
            return File.separator;
        }
        return null;
    }

    public void setVariable(String name, Object value)
    {
        if (value == null) {
            variables.remove(strip(name));
        } else {
            variables.put(strip(name), value);
        }
    }

    /** The variable's value as text; "" when it is not set. */
    public String getVariableString(String name)
    {
        Object value = getVariable(name);
        return value == null ? "" : value.toString();
    }

    public void setVariableString(String name, String value)
    {
        setVariable(name, value);
    }

    /** Replaces each known $NAME$ in the text by its value, again inside values; unknown names stay as written. */
    public String substitute(String text)
    {
        return substitute(text, 0);
    }

    private String substitute(String text, int depth)
    {
        // The depth limit stops values that refer to themselves: with A set to "$A$", expansion
        // nests eleven times and then returns "$A$" unchanged.
        if (text == null || depth > 10) {
            return text;
        }
        StringBuffer result = new StringBuffer();
        int position = 0;
        while (true)
        {
            int start = text.indexOf('$', position);
            int end = start < 0 ? -1 : text.indexOf('$', start + 1);
            if (end < 0)
            {
                result.append(text.substring(position));
                return result.toString();
            }
            // "$$" names nothing and is treated like an unknown name.
            Object value = end > start + 1 ? getVariable(text.substring(start + 1, end)) : null;
            if (value == null)
            {
                // The closing '$' is not consumed; it becomes the next opening one. In "a $X b
                // $Y$" with X unknown, "a $X b " is copied and scanning restarts at the '$' before
                // Y.
                result.append(text.substring(position, end));
                position = end;
            }
            else
            {
                // The value is expanded again one level deeper, so a value may hold $NAME$
                // references of its own.
                result.append(text.substring(position, start)).append(substitute(value.toString(), depth + 1));
                position = end + 1;
            }
        }
    }

    public String expand(String text)
    {
        return substitute(text);
    }

    public void loadVariables(InputStream in) throws IOException
    {
        Properties properties = new Properties();
        properties.load(in);
        Enumeration names = properties.propertyNames();
        while (names.hasMoreElements())
        {
            String name = (String)names.nextElement();
            // Keys go through setVariable, so "$NAME$" keys are stripped and a loaded value
            // replaces one already stored.
            setVariable(name, properties.getProperty(name));
        }
    }

    public void printVariables(PrintStream out)
    {
        Enumeration names = variables.keys();
        while (names.hasMoreElements())
        {
            Object name = names.nextElement();
            out.println(name + "=" + variables.get(name));
        }
    }

    public void saveTo(File file) throws IOException
    {
        Properties properties = new Properties();
        Enumeration names = variables.keys();
        while (names.hasMoreElements())
        {
            Object name = names.nextElement();
            properties.put(name, variables.get(name).toString());
        }
        OutputStream out = new FileOutputStream(file);
        try
        {
            // Properties.store escapes special characters, so the saved file reads back through
            // loadVariables.
            properties.store(out, "");
        }
        finally
        {
            out.close();
        }
    }
}
