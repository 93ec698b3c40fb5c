/*
 * Loads the properties, splits the configured argument line with splitArguments, appends the
 * caller's own arguments after it and calls the method by reflection, so a failure surfaces as the
 * started program's own exception.
 */
package com.zerog.lax;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Vector;

/**
 * The Java launcher: java com.zerog.lax.LAX <file.lax> [args] reads the .lax properties file and starts its lax.main.class
 * (method lax.main.method, main by default) with the arguments of lax.command.line.args followed by the remaining ones.
 */
public class LAX
{
    public static void main(String[] args) throws Throwable
    {
        if (args.length == 0)
        {
            System.err.println("Usage: java com.zerog.lax.LAX <file.lax> [arguments]");
            System.exit(1);
        }
        Properties lax = new Properties();
        InputStream in = new FileInputStream(args[0]);
        try
        {
            lax.load(in);
        }
        finally
        {
            in.close();
        }
        String mainClass = lax.getProperty("lax.main.class");
        if (mainClass == null) {
            // Without a main class there is nothing to start, so the launch fails before any
            // reflection.
            throw new IOException(args[0] + " names no lax.main.class");
        }
        Vector arguments = splitArguments(lax.getProperty("lax.command.line.args", ""));
        // Index 0 is the .lax path itself, so the caller's arguments start at 1.
        for (int i = 1; i < args.length; i++) {
            arguments.addElement(args[i]);
        }
        String[] mainArgs = new String[arguments.size()];
        arguments.copyInto(mainArgs);
        // The method must be public and take a single String[]; it must also be static, since it
        // is invoked with no receiver.
        Method main = Class.forName(mainClass).getMethod(lax.getProperty("lax.main.method", "main"), new Class[] {String[].class});
        try
        {
            main.invoke(null, new Object[] {mainArgs});
        }
        catch (InvocationTargetException failure)
        {
            // Unwraps the reflection wrapper so the caller sees the started program's own
            // exception.
            throw failure.getTargetException();
        }
    }

    /** Splits the arguments at spaces outside double quotes; the quotes are dropped. */
    static Vector splitArguments(String line)
    {
        Vector arguments = new Vector();
        StringBuffer current = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++)
        {
            char c = line.charAt(i);
            if (c == '"')
            {
                // A quote toggles quoting and opens a token even when nothing follows, so a pair
                // of empty quotes yields an empty argument.
                quoted = !quoted;
                if (current == null) {
                    current = new StringBuffer();
                }
            }
            else if (Character.isWhitespace(c) && !quoted)
            {
                if (current != null) {
                    arguments.addElement(current.toString());
                }
                current = null;
            }
            else
            {
                if (current == null) {
                    current = new StringBuffer();
                }
                current.append(c);
            }
        }
        // Example: a "b c" "" gives a, then b c, then an empty string; an unclosed quote runs to
        // the end of the line.
        if (current != null) {
            arguments.addElement(current.toString());
        }
        return arguments;
    }
}
