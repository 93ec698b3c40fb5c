package com.zerog.util.commands;

import unnamed.ExternalCommand;

/**
 * The installp command of AIX, which the catalog lists for the systems that have it.
 */
public class installp extends ExternalCommand
{
    public installp()
    {
        super("installp");
    }
}
