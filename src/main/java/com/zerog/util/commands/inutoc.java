package com.zerog.util.commands;

import unnamed.ExternalCommand;

/**
 * The inutoc command of AIX, which the catalog lists for the systems that have it.
 */
public class inutoc extends ExternalCommand
{
    public inutoc()
    {
        super("inutoc");
    }
}
