/*
 * Describes GhostDirectory to the JavaBeans introspector for the designer and for scripting. The
 * bean descriptor names a customizer class only when the designer is not headless. Property
 * descriptors are built once from GhostDirectory's serializable property list and cached in the
 * inherited propertyDescriptors field. destinationFolder is bound explicitly to
 * getDestinationFolder and to the MagicFolder overload of setDestinationFolder, while every other
 * name goes through standard introspection on the bean class.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.SimpleScriptBeanInfo;

import java.beans.BeanDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import unnamed.DesignerEnvironment;

public class GhostDirectoryBeanInfo extends SimpleScriptBeanInfo
{
    /**
     * Filled on first call to getScriptProperties and shared by every instance.
     */
    private static String scriptProperties[];
    /**
     * Class handles loaded lazily by name and cached in these static fields.
     */
    public static Class ghostDirectoryClass;
    public static Class ghostDirectoryCustomizerClass;
    public static Class magicFolderClass;

    public BeanDescriptor getBeanDescriptor()
    {
        // In a headless designer the descriptor gets a null customizer, so the customizer class is
        // never loaded there.
        return !DesignerEnvironment.isHeadless() ? new BeanDescriptor(ghostDirectoryClass != null ? ghostDirectoryClass : (ghostDirectoryClass = loadClass("com.zerog.ia.installer.GhostDirectory")), ghostDirectoryCustomizerClass != null ? ghostDirectoryCustomizerClass : (ghostDirectoryCustomizerClass = loadClass("com.zerog.ia.designer.customizers.AGhostDirectory"))) : new BeanDescriptor(ghostDirectoryClass != null ? ghostDirectoryClass : (ghostDirectoryClass = loadClass("com.zerog.ia.installer.GhostDirectory")), null);
    }

    public String[] getScriptProperties()
    {
        if(scriptProperties == null)
            scriptProperties = GhostDirectory.getSerializableProperties();
        return scriptProperties;
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Built only once. Later calls return the cached array, including any slots left null by
        // failures below.
        if(propertyDescriptors == null)
        {
            Class beanClass = getBeanClass();
            String properties[] = getScriptProperties();
            if(properties != null)
            {
                propertyDescriptors = new PropertyDescriptor[properties.length];
                // Slot i always matches properties[i], because the array is sized to the property
                // list and filled in the same order.
                for(int i = 0; i < properties.length; i++)
                    if(properties[i].equals("destinationFolder"))
                    {
                        Method getter = null;
                        Method setter = null;
                        try
                        {
                            getter = (ghostDirectoryClass != null ? ghostDirectoryClass : (ghostDirectoryClass = loadClass("com.zerog.ia.installer.GhostDirectory"))).getMethod("getDestinationFolder");
                            // The parameter type selects the MagicFolder overload of
                            // setDestinationFolder, not the int one.
                            setter = (ghostDirectoryClass != null ? ghostDirectoryClass : (ghostDirectoryClass = loadClass("com.zerog.ia.installer.GhostDirectory"))).getMethod("setDestinationFolder", new Class[] {
                                magicFolderClass != null ? magicFolderClass : (magicFolderClass = loadClass("com.zerog.ia.installer.util.magicfolders.MagicFolder"))
                            });
                            propertyDescriptors[i] = new PropertyDescriptor("destinationFolder", getter, setter);
                        }
                        catch(Exception exception)
                        {
                            System.err.println((new StringBuffer()).append("getter = ").append(getter).toString());
                            System.err.println((new StringBuffer()).append("setter = ").append(setter).toString());
                            exception.printStackTrace();
                        }
                    } else
                    {
                        try
                        {
                            // Standard introspection needs matching accessors on the bean class.
                            // If it throws, the slot stays null and building carries on with the
                            // next name.
                            propertyDescriptors[i] = new PropertyDescriptor(properties[i], beanClass);
                        }
                        catch(IntrospectionException introspectionexception)
                        {
                            System.err.println((new StringBuffer()).append("*** ").append(introspectionexception.getMessage()).append(" in ").append(beanClass).toString());
                            System.err.println((new StringBuffer()).append("    publicProperties[").append(i).append("] = ").append(properties[i]).toString());
                            System.err.println("    Warning. Non-fatal. Continuing.");
                        }
                    }

            }
        }
        return propertyDescriptors;
    }

    /**
     * Same lookup as GhostDirectory.loadClass: a missing class surfaces as NoClassDefFoundError.
     */
    public static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
