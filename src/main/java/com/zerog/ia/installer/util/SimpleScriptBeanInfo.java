/*
 * On first request, builds one PropertyDescriptor for each name that the subclass lists in
 * getScriptProperties, checked against the class from its bean descriptor, and caches the array.
 */
package com.zerog.ia.installer.util;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean info of a script class: its properties are the ones the script stores.
 */
public abstract class SimpleScriptBeanInfo extends SimpleBeanInfo
{
    /**
     * Null until the first call to getPropertyDescriptors, then reused.
     */
    protected PropertyDescriptor[] propertyDescriptors;

    public abstract String[] getScriptProperties();

    public Class getBeanClass()
    {
        // SimpleBeanInfo's own getBeanDescriptor returns null, so a subclass must supply a
        // descriptor or this call throws.
        return getBeanDescriptor().getBeanClass();
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        if (propertyDescriptors == null)
        {
            String[] properties = getScriptProperties();
            propertyDescriptors = new PropertyDescriptor[properties.length];
            for (int i = 0; i < properties.length; i++)
            {
                try
                {
                    propertyDescriptors[i] = new PropertyDescriptor(properties[i], getBeanClass());
                }
                catch (IntrospectionException introspectionException)
                {
                    // A name without matching accessors is reported here and its slot stays null,
                    // so the array keeps the length of the list.
                    System.err.println("*** " + introspectionException.getMessage() + " in " + getBeanClass());
                }
            }
        }
        return propertyDescriptors;
    }
}
