package com.zerog.ia.platform;

/**
 * Native facts of the machine. Whether a 32-bit Java runs on 64-bit Windows (WOW64) is told by the environment Windows sets.
 */
public class Sys
{
    public static boolean isRunningWow64()
    {
        return System.getenv("PROCESSOR_ARCHITEW6432") != null;
    }
}
