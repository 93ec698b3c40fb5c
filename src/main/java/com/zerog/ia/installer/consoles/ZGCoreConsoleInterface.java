package com.zerog.ia.installer.consoles;

/**
 * Marks a console UI that runs in silent mode too.
 */
public interface ZGCoreConsoleInterface
{
}
