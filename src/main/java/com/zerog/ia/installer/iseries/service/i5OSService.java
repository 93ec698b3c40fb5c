package com.zerog.ia.installer.iseries.service;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.IFSFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The connection to the target i5/OS system: CL commands, IFS files and paths.
 */
public interface i5OSService
{
    /** The system, signed on at first use. */
    AS400 geti5() throws Exception;

    boolean isConnected();

    /** True when the installer runs on another machine than the target i5/OS system. */
    boolean isInstallRemote() throws Exception;

    /** The path without a leading drive ("C:") as the IFS knows it. */
    String normalizePathToi5(String path);

    boolean runCLCommand(AS400 system, String command, String[] parms) throws Exception;

    /** Runs the command on the system and returns its messages. */
    AS400Message[] runCLCommand(String command) throws Exception;

    String getIATempPath();

    IFSFile createIFSTempFile();

    String createIFSFile(String path);

    int getCCSID(IFSFile file) throws Exception;

    boolean makeI5Dirs(IFSFile directory) throws IOException;

    boolean deleteIFS(IFSFile file) throws IOException;

    boolean testIFSPathExists(String path);

    boolean testIFSWithTempPathExists(String name);

    InputStream retrieveTextInStream(AS400 system, String path, int ccsid) throws Exception;

    /** Copies the local file to the IFS path; the local file is deleted unless keep. */
    void moveModule2Host(AS400 system, File file, String path, boolean keep) throws IOException;
}
