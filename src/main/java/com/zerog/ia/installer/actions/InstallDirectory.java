/*
 * Creates a single folder at the path makeDestinationPath builds and reports success; it copies no
 * payload content itself.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;

import unnamed.ClassInfoRegistry;
import unnamed.ExtendedFile;

/**
 * Makes a folder (destinationName) below its parent's destination; the pieces below it install into it.
 */
public class InstallDirectory extends FileAction
{
    public static String[] getSerializableProperties()
    {
        return new String[] {"destinationName", "overrideUnixPermissions", "unixPermissions"};
    }

    public String getLogDescription()
    {
        return "Install Directory:        " + makeDestinationPath();
    }

    public IAStatus installSelf() throws Exception
    {
        // Nothing here catches errors, so any exception from makeFolder propagates out of
        // installSelf.
        makeFolder(new ExtendedFile(makeDestinationPath()));
        return new IAStatus(this, 99);
    }

    static
    {
        ClassInfoRegistry.register(InstallDirectory.class, "Install Directory", null);
    }
}
