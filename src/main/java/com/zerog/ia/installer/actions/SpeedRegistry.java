/*
 * Imports a registry file carried in the installer into the Windows registry. The file's resource
 * is looked up by sourceName and copied to the temporary folder under the same name, then passed
 * to the system reg import command. The action returns early with a distinct status when it is not
 * running on Windows, or when useFile is off or the resource is missing.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.context.FileActionResource;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.ClassInfoRegistry;
import unnamed.ExternalCommand;
import unnamed.Platform;
import unnamed.StreamUtil;
import unnamed.TempDirectory;
import unnamed.ZeroGResourceLocator;

/**
 * Imports a .reg file of the installer's payload (sourceName; sourcePath is its folder on the build machine) into the
 * Windows registry.
 */
public class SpeedRegistry extends Action
{
    private String sourcePath;
    private String sourceName;
    private boolean useFile;

    /**
     * These property names are the ones kept when the action is saved.
     */
    public static String[] getSerializableProperties()
    {
        return new String[] {"sourcePath", "sourceName", "useFile"};
    }

    /** Sets the folder of the .reg file on the build machine. */
    public void setSourcePath(String sourcePath)
    {
        this.sourcePath = sourcePath;
    }

    /** Sets the name of the .reg file. */
    public void setSourceName(String sourceName)
    {
        this.sourceName = sourceName;
    }

    public String getSourcePath() { return sourcePath; }
    public String getSourceName() { return sourceName; }
    public boolean getUseFile() { return useFile; }
    public void setUseFile(boolean useFile) { this.useFile = useFile; }

    public String getLogDescription()
    {
        return "Windows Registry Import:  " + sourceName;
    }

    public IAStatus installSelf() throws Exception
    {
        // On other platforms nothing is read or written and status 95 is returned.
        if (!Platform.IS_WINDOWS) {
            return new IAStatus(this, "The Windows registry exists on Windows only", 95);
        }
        FileActionResource resource = ZeroGResourceLocator.getInstance().getResource(sourceName);
        // Both a disabled useFile and a missing resource give status 97; the message names only
        // the missing resource.
        if (!useFile || resource == null) {
            return new IAStatus(this, "The installer does not contain " + sourceName, 97);
        }
        // reg import needs a file path, so the resource's stream is copied to a temporary file
        // first.
        File regFile = new File(TempDirectory.getInstance(), sourceName);
        StreamUtil.copy(resource.getInputStream(), new FileOutputStream(regFile));
        ExternalCommand.exec(new String[] {"reg", "import", regFile.getPath()}, true, "reg: ", true, false);
        return new IAStatus(this, 99);
    }

    static
    {
        ClassInfoRegistry.register(SpeedRegistry.class, "Import Registry File", null);
    }
}
