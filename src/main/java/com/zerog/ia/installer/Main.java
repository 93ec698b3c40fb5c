package com.zerog.ia.installer;

/**
 * Starts the installer: java com.zerog.ia.installer.Main [-i gui|swing|awt|console|silent] [-f response.properties] [-l locale] [-Dname=value]
 */
public class Main
{
    public static void main(String[] args) throws Throwable
    {
        new LifeCycleManager().runInstaller(args);
    }
}
