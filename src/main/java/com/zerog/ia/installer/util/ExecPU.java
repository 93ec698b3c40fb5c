package com.zerog.ia.installer.util;

import java.io.IOException;
import java.io.OutputStream;

import unnamed.ExternalCommand;

/**
 * The process runner as the platform utilities hand it out: runs a command line and copies what it printed to a stream.
 */
public class ExecPU extends ExternalCommand
{
    private OutputStream stdoutStream;

    protected ExecPU(String[] commandLine)
    {
        super(commandLine, true, true);
        captureError(false);
    }

    /** The runner for this platform's shell. */
    public static ExecPU createExecPU(String[] commandLine)
    {
        return new CertifiedBourneExecPU(commandLine);
    }

    public void setStdoutOutputStream(OutputStream out)
    {
        stdoutStream = out;
    }

    public void setWait(boolean wait)
    {
        setWaitForCompletion(wait);
    }

    /** Runs the command; its standard output goes to the stream given. Throws when the program cannot be run. */
    public void execute() throws IOException
    {
        run();
        if (getStatus() == STATUS_NOT_FOUND || getStatus() == STATUS_ERROR) {
            throw new IOException(getErrorMessage());
        }
        if (stdoutStream != null) {
            stdoutStream.write(getOutput().toString().getBytes());
            stdoutStream.flush();
        }
    }
}
