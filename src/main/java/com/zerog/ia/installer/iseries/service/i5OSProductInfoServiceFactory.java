package com.zerog.ia.installer.iseries.service;

/**
 * Creates the service that reads licensed program and PTF information: i5OSProductInfoServiceImpl unless another
 * implementation class has been named.
 */
public class i5OSProductInfoServiceFactory
{
    private static String serviceClassName = "com.zerog.ia.installer.iseries.service.i5OSProductInfoServiceImpl";

    public static i5OSProductInfoService newInstance() throws InstantiationException, IllegalAccessException, ClassNotFoundException
    {
        return (i5OSProductInfoService)Class.forName(serviceClassName).newInstance();
    }

    /** Names the class newInstance() creates (it needs a public no-argument constructor). */
    public static void setServiceClassName(String className)
    {
        serviceClassName = className;
    }
}
