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
    /** The program started but could not be followed to its end. */
    public static final int STATUS_ERROR = 3;

    private String command;
    private String[] arguments = new String[0];
    private File workingDirectory;
    private boolean waitForCompletion = true;
    private boolean capture;
    private boolean captureErr;
    private boolean display = true;
    private boolean echo;
    private StringBuffer stdout = new StringBuffer();
    private StringBuffer stderr = new StringBuffer();
    private Integer exitCode;
    private int status = STATUS_OK;
    private String errorMessage;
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
        // The first element is the program and the rest are its arguments; an empty array throws.
        this(commandLine[0]);
        String[] rest = new String[commandLine.length - 1];
        System.arraycopy(commandLine, 1, rest, 0, rest.length);
        setArguments(rest);
        this.waitForCompletion = waitForCompletion;
        this.capture = capture;
        // The single capture flag covers both standard output and standard error.
        this.captureErr = capture;
    }

    /**
     * Runs the command line and waits for it; with logOutput each line it printed goes to the debug log after the prefix, with
     * display the output goes on to this process's output. Throws when the program is not found or ends with an exit code other than 0.
     */
    public static ExternalCommand exec(String[] commandLine, boolean wait, String prefix, boolean logOutput, boolean display) throws IOException
    {
        ExternalCommand command = new ExternalCommand(commandLine, wait, logOutput);
        command.setDisplay(display);
        // run is called directly, not start, so the command runs on the calling thread and exec
        // blocks until it returns.
        command.run();
        if (logOutput)
        {
            // Error output follows standard output. If standard output does not end in a newline,
            // its last line joins the first error line.
            String[] lines = (command.getOutput().toString() + command.getErrorOutput()).split("\n");
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].length() > 0) {
                    DebugLog.logOutput(prefix + lines[i]);
                }
            }
        }
        // Without waiting, the status stays STATUS_OK, so nothing is thrown for failure. Without
        // logOutput nothing is captured, so the error text below is empty.
        if (command.getStatus() == STATUS_NOT_FOUND || command.getStatus() == STATUS_ERROR) {
            throw new IOException(prefix + command.getErrorMessage());
        }
        if (command.getStatus() == STATUS_FAILED) {
            throw new IOException(prefix + commandLine[0] + " ended with exit code " + command.getExitCode() + ": " + command.getErrorOutput().trim());
        }
        return command;
    }

    public void setArguments(String[] arguments)
    {
        this.arguments = arguments;
    }

    public void setArgumentList(Vector arguments)
    {
        setCommandArguments(arguments);
    }

    public void setCommandArguments(Vector arguments)
    {
        // Unlike setArguments, which keeps the array it is given, this copies the vector's
        // elements.
        this.arguments = new String[arguments.size()];
        arguments.copyInto(this.arguments);
    }

    public void setWorkingDirectory(File workingDirectory) { this.workingDirectory = workingDirectory; }
    public void setWaitForCompletion(boolean wait) { waitForCompletion = wait; }
    public void setWaitForExit(boolean wait) { waitForCompletion = wait; }
    /** Keeps standard output and error for getStdout and getStderr. */
    public void setCaptureOutput(boolean capture) { this.capture = capture; captureErr = capture; }
    /** Keeps standard output for getOutput. */
    public void captureOutput(boolean capture) { this.capture = capture; }
    /** Keeps standard error for getErrorOutput. */
    public void captureError(boolean capture) { captureErr = capture; }

    /** Mode 0 shows the output, 1 keeps it, 2 discards it. */
    public void setOutputMode(int mode)
    {
        // Mode 2 and any unknown mode neither show nor keep the output; it is read and thrown
        // away.
        setCaptureOutput(mode == 1);
        display = mode == 0;
    }
    /** Passes the output the child does not have captured on to this process's output. */
    public void setDisplay(boolean display) { this.display = display; }
    /** Prints the command line before running it. */
    public void setEcho(boolean echo) { this.echo = echo; }

    public StringBuffer getStdout() { return stdout; }
    public StringBuffer getStderr() { return stderr; }
    public StringBuffer getOutput() { return stdout; }
    public String getErrorOutput() { return stderr.toString(); }
    /** Why the program could not be run or followed (STATUS_NOT_FOUND, STATUS_ERROR). */
    public String getErrorMessage() { return errorMessage; }
    public Integer getExitCode() { return exitCode; }
    public int getStatus() { return status; }

    public void run()
    {
        // Results of an earlier run are cleared so the same object can be run again.
        String[] commandLine = new String[arguments.length + 1];
        commandLine[0] = command;
        System.arraycopy(arguments, 0, commandLine, 1, arguments.length);
        stdout.setLength(0);
        stderr.setLength(0);
        exitCode = null;
        status = STATUS_OK;
        errorMessage = null;
        if (echo)
        {
            StringBuffer line = new StringBuffer(command);
            for (int i = 0; i < arguments.length; i++) {
                line.append(' ').append(arguments[i]);
            }
            System.out.println(line);
        }
        // A null working directory runs the child in this process's current folder.
        ProcessBuilder builder = new ProcessBuilder(commandLine).directory(workingDirectory);
        // Input is inherited only together with standard output, when output is shown and not
        // captured.
        if (!capture && display) {
            builder.redirectInput(ProcessBuilder.Redirect.INHERIT);
            builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        }
        if (!captureErr && display) {
            builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        }
        Process process;
        try
        {
            process = builder.start();
            process.getOutputStream().close(); // input not inherited is empty: a program that reads it gets its end
        }
        catch (IOException notFound)
        {
            errorMessage = "Unable to run " + command + ": " + notFound.getMessage();
            DebugLog.logError(errorMessage);
            status = STATUS_NOT_FOUND;
            exitCode = new Integer(-1);
            outputThread = errorThread = new Thread(); // nothing to read: joining them returns at once
            return;
        }
        // A stream that is not inherited must be read even when its text is dropped, or a child
        // that fills the pipe blocks.
        if (capture || !display) {
            outputThread = drain(process.getInputStream(), capture ? stdout : null);
        }
        if (captureErr || !display) {
            errorThread = drain(process.getErrorStream(), captureErr ? stderr : null);
        }
        // Without waiting, exitCode stays null and the reader threads keep running.
        if (!waitForCompletion) {
            return;
        }
        try
        {
            // The readers are joined after the exit so the captured text is complete before the
            // status is set.
            exitCode = new Integer(process.waitFor());
            if (outputThread != null) {
                outputThread.join();
            }
            if (errorThread != null) {
                errorThread.join();
            }
        }
        catch (InterruptedException interrupted)
        {
            process.destroy();
            exitCode = new Integer(-1);
            errorMessage = command + " was interrupted";
            status = STATUS_ERROR;
            return;
        }
        // Only a nonzero exit code gives STATUS_FAILED.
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
        // Daemon readers do not keep the JVM alive for a child that was not waited for.
        reader.setDaemon(true);
        reader.start();
        return reader;
    }
}
