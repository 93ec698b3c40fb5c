package com.zerog.common.java.util;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Helpers for java.util.Properties.
 */
public class PropertiesUtil
{
    /** Copies every property of the source (its defaults included) into the target. */
    public static void mergeIntoProps(Properties target, Properties source)
    {
        Enumeration names = source.propertyNames();
        while (names.hasMoreElements())
        {
            String name = (String)names.nextElement();
            // getProperty reads through the defaults, so inherited values land in the target as
            // its own entries and replace any of the same name.
            target.put(name, source.getProperty(name));
        }
    }
}
