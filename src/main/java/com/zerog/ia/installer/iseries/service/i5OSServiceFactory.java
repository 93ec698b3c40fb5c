package com.zerog.ia.installer.iseries.service;

/**
 * Creates the i5/OS service: i5OSServiceImpl unless another implementation class has been named.
 */
public class i5OSServiceFactory
{
    private static String serviceClassName = "com.zerog.ia.installer.iseries.service.i5OSServiceImpl";

    public static i5OSService newInstance() throws InstantiationException, IllegalAccessException, ClassNotFoundException
    {
        return (i5OSService)Class.forName(serviceClassName).newInstance();
    }

    /** Names the class newInstance() creates (it needs a public no-argument constructor). */
    public static void setServiceClassName(String className)
    {
        serviceClassName = className;
    }
}
