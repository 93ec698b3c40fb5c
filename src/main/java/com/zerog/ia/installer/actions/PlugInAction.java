/*
 * Runs a plug-in class from a jar as an install step. installSelf loads the main class through
 * loadPlugInClass and creates it with its no-argument constructor. It then passes the stored
 * properties through setPlugInProperties and calls the no-argument method named by getEntryMethod.
 * The two static helpers work on any plug-in object.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.VariableFacade;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.DebugLog;
import unnamed.ExtendedFile;

/**
 * Runs an action plug-in: makes its main class from the plug-in jar, gives it its property values and calls its install().
 */
public class PlugInAction extends Action
{
    private String plugInPath;
    private String mainClass;
    private Hashtable plugInProperties = new Hashtable();

    public static String[] getSerializableProperties()
    {
        return new String[] {"plugInPath", "mainClass", "plugInProperties"};
    }

    public String getPlugInPath() { return plugInPath; }
    public void setPlugInPath(String plugInPath) { this.plugInPath = plugInPath; }
    public String getMainClass() { return mainClass; }
    public void setMainClass(String mainClass) { this.mainClass = mainClass; }
    public Hashtable getPlugInProperties() { return plugInProperties; }
    public void setPlugInProperties(Hashtable plugInProperties) { this.plugInProperties = plugInProperties; }

    public IAStatus installSelf() throws Exception
    {
        // Each call makes a new class loader whose parent is this class's loader, so classes the
        // parent can load resolve to the installer's copies.
        Object plugIn = loadPlugInClass(plugInPath, mainClass).newInstance();
        // Properties are set before the entry method runs, so the plug-in already has its values
        // when install() starts.
        setPlugInProperties(plugIn, plugInProperties);
        Method entry = plugIn.getClass().getMethod(getEntryMethod(), new Class[0]);
        try
        {
            entry.invoke(plugIn, new Object[0]);
        }
        catch (InvocationTargetException failed)
        {
            // The plug-in's own exception is rethrown unwrapped so the caller sees the real
            // failure; an Error cause stays wrapped in the InvocationTargetException.
            if (failed.getCause() instanceof Exception) {
                throw (Exception)failed.getCause();
            }
            throw failed;
        }
        return new IAStatus(this, 99);
    }

    /** The plug-in method this action calls. */
    protected String getEntryMethod()
    {
        return "install";
    }

    /** The plug-in's main class, loaded from its jar (variables in the path resolved). */
    public static Class loadPlugInClass(String jarPath, String mainClass) throws Exception
    {
        URL jar = new ExtendedFile(jarPath).toURI().toURL();
        return new URLClassLoader(new URL[] {jar}, PlugInAction.class.getClassLoader()).loadClass(mainClass);
    }

    /** Sets each property on the plug-in through its String setter, variables resolved; a property it lacks is logged. */
    public static void setPlugInProperties(Object plugIn, Hashtable properties) throws Exception
    {
        PropertyDescriptor[] descriptors = Introspector.getBeanInfo(plugIn.getClass()).getPropertyDescriptors();
        Enumeration names = properties.keys();
        while (names.hasMoreElements())
        {
            String name = (String)names.nextElement();
            Method setter = null;
            for (int i = 0; i < descriptors.length; i++)
            {
                Method write = descriptors[i].getWriteMethod();
                // A property qualifies only when its setter takes a String; a property of another
                // type counts as missing.
                if (descriptors[i].getName().equals(name) && write != null && write.getParameterTypes()[0] == String.class) {
                    setter = write;
                }
            }
            if (setter == null)
            {
                DebugLog.logError("Plug-in " + plugIn.getClass().getName() + " has no property " + name);
                // A missing property is logged and skipped, so the remaining properties are still
                // set.
                continue;
            }
            // Each value must be a String, since it is cast before substitution; an exception
            // thrown by the setter propagates to the caller.
            setter.invoke(plugIn, new Object[] {VariableFacade.getInstance().substitute((String)properties.get(name))});
        }
    }
}
