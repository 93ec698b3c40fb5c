package com.zerog.util.commands;

import unnamed.ExternalCommand;

/**
 * The swinstall command of HP-UX, which the catalog lists for the systems that have it.
 */
public class swinstall extends ExternalCommand
{
    public swinstall()
    {
        super("swinstall");
    }
}
