package com.zerog.util.commands;

import unnamed.ExternalCommand;

/**
 * The swremove command of HP-UX, which the catalog lists for the systems that have it.
 */
public class swremove extends ExternalCommand
{
    public swremove()
    {
        super("swremove");
    }
}
