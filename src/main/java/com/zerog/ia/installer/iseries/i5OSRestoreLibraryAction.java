package com.zerog.ia.installer.iseries;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.iseries.service.i5OSActionServiceImpl;
import com.zerog.ia.installer.iseries.service.i5OSService;
import com.zerog.ia.installer.util.VariableFacade;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Restores a library from a save file onto the i5/OS system (RSTLIB); the uninstaller deletes it again (DLTLIB).
 */
public class i5OSRestoreLibraryAction extends i5OSActionServiceImpl
{
    private String saveFile = "";
    private String savedLibrary = "";
    private String library = "";

    public i5OSRestoreLibraryAction()
    {
        super();
    }

    public i5OSRestoreLibraryAction(i5OSService service)
    {
        super(service);
    }

    public String getSaveFile() { return saveFile; }
    public void setSaveFile(String s) { saveFile = s; }
    public String getSavedLibrary() { return savedLibrary; }
    public void setSavedLibrary(String s) { savedLibrary = s; }
    public String getLibrary() { return library; }
    public void setLibrary(String s) { library = s; }

    /** The library restored into: the library setting resolved, else the library the save file holds; an invalid name throws. */
    public String getTargetLibrary()
    {
        // A null, empty or blank library setting falls back to the library named in the save file.
        String name = library == null || library.trim().length() == 0 ? savedLibrary : library;
        try
        {
            return i5OSLibraryBaseOverride.resolveLibraryName(name);
        }
        catch (Exception e)
        {
            // Only the message is kept, so callers see an IllegalArgumentException whatever the
            // resolver threw.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public String[] generateRestoreCommand()
    {
        // The saved library name is upper-cased here, while the target library goes in as the
        // resolver returned it.
        return new String[] {"RSTLIB SAVLIB(" + savedLibrary.toUpperCase() + ") DEV(*SAVF) SAVF(" + TEMPFILENAMEQSYSFORMAT
                + ") RSTLIB(" + getTargetLibrary() + ")"};
    }

    public String[] generateDeleteCommand()
    {
        // This uses the same target as the restore, so the library deleted is the one that was
        // restored into.
        return new String[] {"DLTLIB LIB(" + getTargetLibrary() + ")"};
    }

    public InputStream getResourceInputStream() throws IOException
    {
        // The save file path may hold installer variables, and they are substituted before the
        // file is opened.
        return new FileInputStream(VariableFacade.getInstance().substitute(saveFile));
    }

    public String getArchivedResourceName()
    {
        return new File(VariableFacade.getInstance().substitute(saveFile)).getName();
    }

    /** Copies the save file to a new IFS temp file and restores the library from it. */
    public IAStatus installSelf() throws Exception
    {
        // Clearing the temp file first means this run does not start with one left from an earlier
        // run.
        setifsTempFile(null);
        return install(new InstallerProxy());
    }
}
