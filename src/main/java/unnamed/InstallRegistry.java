package unnamed;

import com.zerog.ia.installer.InstallComponent;
import com.zerog.ia.installer.util.VariableFacade;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * The record of what an install placed on the machine: one line a file or folder, kept in the install folder for the uninstaller.
 */
public class InstallRegistry
{
    public static final String RECORD_NAME = ".install_record";
    private static InstallRegistry instance;
    private Vector entries = new Vector();

    public static synchronized InstallRegistry getInstance()
    {
        if (instance == null) {
            instance = new InstallRegistry();
        }
        return instance;
    }

    public static void registerFile(File file, InstallComponent component, boolean isDirectory, boolean isShared, boolean isSystem,
            boolean shouldUninstall, boolean isModified, long size)
    {
        if (shouldUninstall) {
            getInstance().entries.addElement((isDirectory ? "dir\t" : "file\t") + file.getAbsolutePath());
        }
    }

    public void addCreatedDirectory(CreatedDirectory directory)
    {
        if (directory.getShouldUninstall()) {
            entries.addElement("dir\t" + new File(directory.getPath()).getAbsolutePath());
        }
    }

    public Vector getEntries()
    {
        return entries;
    }

    private static File getRecordFile()
    {
        return new File(VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$"), RECORD_NAME);
    }

    /** Reads the record an earlier install left, for an uninstall. */
    public void load(boolean updateGlobal)
    {
        entries = new Vector();
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(getRecordFile()));
            String line;
            while ((line = in.readLine()) != null) {
                entries.addElement(line);
            }
            in.close();
        }
        catch (IOException absent)
        {
            DebugLog.logInfo("No install record at " + getRecordFile());
        }
    }

    /** Writes the record into the install folder, when this run installed anything. */
    public void commit(boolean updateGlobal) throws IOException
    {
        if (entries.isEmpty() || !getRecordFile().getParentFile().isDirectory()) {
            return;
        }
        PrintWriter out = new PrintWriter(new FileWriter(getRecordFile()));
        for (int i = 0; i < entries.size(); i++) {
            out.println(entries.elementAt(i));
        }
        out.close();
        entries = new Vector();
    }
}
