/*
 * Copies one payload resource to the destination path. installSelf and getSizeSelf both look up
 * sourceName through ZeroGResourceLocator; a missing resource yields a status with a message when
 * installing and a size of 0 when sizing.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.context.FileActionResource;

import java.io.File;

import unnamed.ClassInfoRegistry;
import unnamed.ExtendedFile;
import unnamed.ZeroGResourceLocator;

/**
 * Copies one file of the installer's payload (sourceName, an entry of the payload zip) to its destination.
 */
public class InstallFile extends FileAction
{
    public static String[] getSerializableProperties()
    {
        return new String[] {"sourceName", "destinationName", "overrideUnixPermissions", "unixPermissions"};
    }

    public String getSourceName() { return sourceName; }
    public void setSourceName(String sourceName) { this.sourceName = sourceName; }
    public void setSourcePath(String sourcePath) { this.sourcePath = sourcePath; }

    public long getSizeSelf()
    {
        try
        {
            FileActionResource resource = ZeroGResourceLocator.getInstance().getResource(sourceName);
            // A resource the payload lacks counts as 0 bytes, as does one that cannot be read.
            return resource == null ? 0L : resource.getSize();
        }
        catch (java.io.IOException unreadable)
        {
            return 0L;
        }
    }

    public IAStatus installSelf() throws Exception
    {
        FileActionResource resource = ZeroGResourceLocator.getInstance().getResource(sourceName);
        // When the resource is missing, nothing is written and the returned status names the
        // absent source.
        if (resource == null) {
            return new IAStatus(this, "The installer does not contain " + sourceName, 97);
        }
        installResource(resource, new ExtendedFile(makeDestinationPath()));
        return new IAStatus(this, 99);
    }

    static
    {
        ClassInfoRegistry.register(InstallFile.class, "Install File", null);
    }
}
