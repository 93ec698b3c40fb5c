package com.zerog.util.commands;

import unnamed.ExternalCommand;

/**
 * The pkgrm command of Solaris, which the catalog lists for the systems that have it.
 */
public class pkgrm extends ExternalCommand
{
    public pkgrm()
    {
        super("pkgrm");
    }
}
