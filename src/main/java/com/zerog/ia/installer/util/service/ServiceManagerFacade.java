package com.zerog.ia.installer.util.service;

/**
 * The services of an install; this runtime starts none that outlive it, so shutting them down has nothing to stop.
 */
public class ServiceManagerFacade
{
    private static final ServiceManagerFacade instance = new ServiceManagerFacade();

    public static ServiceManagerFacade getInstance()
    {
        return instance;
    }

    public void shutdownServices()
    {
    }
}
