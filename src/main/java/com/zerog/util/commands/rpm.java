package com.zerog.util.commands;

import unnamed.ExternalCommand;

/**
 * The rpm command of Linux, which the catalog lists for the systems that have it.
 */
public class rpm extends ExternalCommand
{
    public rpm()
    {
        super("rpm");
    }
}
