package com.zerog.util.commands;

import unnamed.ExternalCommand;

/**
 * The pkgadd command of Solaris, which the catalog lists for the systems that have it.
 */
public class pkgadd extends ExternalCommand
{
    public pkgadd()
    {
        super("pkgadd");
    }
}
