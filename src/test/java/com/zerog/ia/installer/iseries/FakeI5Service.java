package com.zerog.ia.installer.iseries;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.IFSFile;
import com.zerog.ia.installer.iseries.service.i5OSServiceImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

/**
 * The i5/OS service with its host calls recorded instead of sent: no IBM i system exists here.
 */
public class FakeI5Service extends i5OSServiceImpl
{
    /**
     * Static so records made by instances the service factory creates from the class name reach
     * the test; tests clear them before use.
     */
    public static final Vector commands = new Vector();
    public static final Vector copied = new Vector();
    /**
     * Returned by every system geti5 makes; tests may change it.
     */
    public static int vrm = 0x00070400;

    /** A system at this machine that refuses connections; its VRM is the one set above. */
    public AS400 geti5()
    {
        AS400 system = new AS400("127.0.0.1", "TESTER", "PW")
        {
            public int getVRM()
            {
                return vrm;
            }
        };
        try
        {
            // Keeps jt400 from opening a sign-on dialog.
            system.setGuiAvailable(false);
        }
        catch (java.beans.PropertyVetoException e)
        {
            throw new IllegalStateException(e);
        }
        return system;
    }

    public boolean isConnected()
    {
        return true;
    }

    public boolean isInstallRemote()
    {
        return true;
    }

    public boolean runCLCommand(AS400 system, String command, String[] parms)
    {
        // Records the command and reports success without running it.
        commands.addElement(command);
        return true;
    }

    public AS400Message[] runCLCommand(String command)
    {
        commands.addElement(command);
        return new AS400Message[0];
    }

    public IFSFile createIFSTempFile()
    {
        // Each call takes a new name from the inherited seed.
        return new IFSFile(geti5(), getIATempPath() + "/" + generateName(seed++))
        {
            /** Deleted on the host when the restore is done. */
            public boolean delete()
            {
                return true;
            }
        };
    }

    public void moveModule2Host(AS400 system, File file, String path, boolean keep)
    {
        try
        {
            // Recorded as "content -> destination"; a read failure is recorded instead of thrown.
            copied.addElement(new String(Files.readAllBytes(file.toPath()), "UTF-8") + " -> " + path);
        }
        catch (Exception e)
        {
            copied.addElement(e.toString());
        }
    }
}
