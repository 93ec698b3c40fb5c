package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Runs a program in a child process: waits for it or not, shows or captures its output, and keeps its exit code.
 */
public class ExternalCommand extends Thread
{
    public static final int STATUS_OK = 0;
    public static final int STATUS_NOT_FOUND = 1;
    public static final int STATUS_FAILED = 2;

    private String command;
    private String[] arguments = new String[0];
    private File workingDirectory;
    private boolean waitForCompletion = true;
    private boolean capture;
    private boolean display = true;
    private boolean echo;
    private StringBuffer stdout = new StringBuffer();
    private StringBuffer stderr = new StringBuffer();
    private Integer exitCode;
    private int status = STATUS_OK;
    protected Thread outputThread;
    protected Thread errorThread;

    public ExternalCommand(String command)
    {
        this.command = command;
    }

    public ExternalCommand(String command, String[] arguments)
    {
        this(command);
        setArguments(arguments);
    }

    /** The program and its arguments in one array. */
    public ExternalCommand(String[] commandLine, boolean waitForCompletion, boolean capture)
    {
        this(commandLine[0]);
        String[] rest = new String[commandLine.length - 1];
        System.arraycopy(commandLine, 1, rest, 0, rest.length);
        setArguments(rest);
        this.waitForCompletion = waitForCompletion;
        this.capture = capture;
    }

    public void setArguments(String[] arguments)
    {
        this.arguments = arguments;
    }

    public void setCommandArguments(Vector arguments)
    {
        this.arguments = new String[arguments.size()];
        arguments.copyInto(this.arguments);
    }

    public void setWorkingDirectory(File workingDirectory) { this.workingDirectory = workingDirectory; }
    public void setWaitForCompletion(boolean wait) { waitForCompletion = wait; }
    /** Keeps standard output and error for getStdout and getStderr. */
    public void setCaptureOutput(boolean capture) { this.capture = capture; }
    /** Passes the output the child does not have captured on to this process's output. */
    public void setDisplay(boolean display) { this.display = display; }
    /** Prints the command line before running it. */
    public void setEcho(boolean echo) { this.echo = echo; }

    public StringBuffer getStdout() { return stdout; }
    public StringBuffer getStderr() { return stderr; }
    public Integer getExitCode() { return exitCode; }
    public int getStatus() { return status; }

    public void run()
    {
        String[] commandLine = new String[arguments.length + 1];
        commandLine[0] = command;
        System.arraycopy(arguments, 0, commandLine, 1, arguments.length);
        if (echo)
        {
            StringBuffer line = new StringBuffer(command);
            for (int i = 0; i < arguments.length; i++) {
                line.append(' ').append(arguments[i]);
            }
            System.out.println(line);
        }
        ProcessBuilder builder = new ProcessBuilder(commandLine).directory(workingDirectory);
        if (!capture && display) {
            builder.inheritIO();
        }
        Process process;
        try
        {
            process = builder.start();
        }
        catch (IOException notFound)
        {
            DebugLog.logError("Unable to run " + command + ": " + notFound.getMessage());
            status = STATUS_NOT_FOUND;
            return;
        }
        if (capture || !display)
        {
            outputThread = drain(process.getInputStream(), capture ? stdout : null);
            errorThread = drain(process.getErrorStream(), capture ? stderr : null);
        }
        if (!waitForCompletion) {
            return;
        }
        try
        {
            exitCode = new Integer(process.waitFor());
            if (outputThread != null)
            {
                outputThread.join();
                errorThread.join();
            }
        }
        catch (InterruptedException interrupted)
        {
            process.destroy();
            exitCode = new Integer(-1);
        }
        status = exitCode.intValue() == 0 ? STATUS_OK : STATUS_FAILED;
    }

    /** Reads the stream to its end in a thread of its own, keeping the text when given somewhere to keep it. */
    private static Thread drain(final InputStream in, final StringBuffer into)
    {
        Thread reader = new Thread()
        {
            public void run()
            {
                byte[] buffer = new byte[4096];
                try
                {
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer))
                    {
                        if (into != null) {
                            synchronized (into) {
                                into.append(new String(buffer, 0, n));
                            }
                        }
                    }
                }
                catch (IOException closed)
                {
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
        return reader;
    }
}
