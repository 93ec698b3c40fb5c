package com.zerog.common.java.util;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Splits a command line into options and arguments. Each "-x" is an option keyed "x"; when x is one of the letters that take a
 * value, the next argument is its value. An option written with its value attached ("-Dname=value") is keyed by the whole text.
 */
public class CommandLineParser
{
    protected Hashtable arguments = new Hashtable();
    protected Vector remaining = new Vector();

    public CommandLineParser(String[] args, String valueOptions) throws IllegalArgumentException
    {
        for (int i = 0; i < args.length; i++)
        {
            String arg = args[i];
            // A lone "-" or text without a leading dash is an argument, not an option.
            if (!arg.startsWith("-") || arg.length() < 2)
            {
                remaining.addElement(arg);
                continue;
            }
            String name = arg.substring(1);
            // Only a one-letter option can take a value; "-Dname=value" has a longer name, so it
            // is stored with an empty value.
            if (name.length() == 1 && valueOptions.indexOf(name) >= 0)
            {
                // A value option given as the last argument has no value to take.
                if (i + 1 >= args.length) {
                    throw new IllegalArgumentException("Option -" + name + " needs a value");
                }
                // The value is consumed, so the loop skips it, even when it starts with "-"; a
                // repeated option keeps its last value.
                arguments.put(name, args[++i]);
            }
            else
            {
                // The empty value makes hasOption true, and getValue returns "" rather than null.
                arguments.put(name, "");
            }
        }
    }

    public String getValue(String option)
    {
        return (String)arguments.get(option);
    }

    public boolean hasOption(String option)
    {
        return arguments.containsKey(option);
    }

    public Vector getRemaining()
    {
        return remaining;
    }
}
