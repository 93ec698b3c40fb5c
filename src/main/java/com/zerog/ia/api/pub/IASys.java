package com.zerog.ia.api.pub;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * The installer's console streams: out and err write to the terminal while output is enabled and active.
 */
public class IASys
{
    public static PrintStream out;
    public static PrintStream err;
    private static PrintStream console;
    private static boolean enabled = true;
    private static boolean outputActive = true;
    private static boolean consoleActive;

    static
    {
        // Binds the streams when the class loads, so out and err work without an init call.
        init();
    }

    /** Binds the streams to the process's standard output and error as they are now. */
    public static synchronized void init()
    {
        // Skipped only when System.out is this wrapper itself, which keeps a wrapper from wrapping
        // itself; otherwise each call rewraps.
        if (System.out != out) {
            // console keeps the raw stream, so prompts bypass the switch.
            console = System.out;
            // Autoflush is on, so each println reaches the terminal at once.
            out = new PrintStream(new Switch(System.out, false), true);
        }
        if (System.err != err) {
            err = new PrintStream(new Switch(System.err, true), true);
        }
    }

    /** The terminal itself, for prompts, which show even while out is switched off. */
    public static PrintStream getConsole()
    {
        return console;
    }

    public static void setEnabled(boolean b)
    {
        enabled = b;
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void setOutputActive(boolean b)
    {
        outputActive = b;
    }

    public static void setConsoleActive(boolean b)
    {
        consoleActive = b;
    }

    public static boolean isConsoleActive()
    {
        return consoleActive;
    }

    /** Passes bytes on only while the streams are switched on. */
    private static class Switch extends OutputStream
    {
        private OutputStream target;
        private boolean errorStream;

        Switch(OutputStream target, boolean errorStream)
        {
            this.target = target;
            this.errorStream = errorStream;
        }

        private boolean on()
        {
            // err needs only enabled; out also needs outputActive. Example: enabled with
            // outputActive false shows err and drops out.
            return enabled && (errorStream || outputActive);
        }

        public void write(int b) throws IOException
        {
            if (on()) {
                target.write(b);
            }
        }

        /**
         * Without this override, OutputStream would send arrays byte by byte through write(int).
         */
        public void write(byte[] b, int off, int len) throws IOException
        {
            if (on()) {
                target.write(b, off, len);
            }
        }

        public void flush() throws IOException
        {
            // Flush always passes through, on or off, so bytes already written to the target still
            // get out.
            target.flush();
        }
    }
}
