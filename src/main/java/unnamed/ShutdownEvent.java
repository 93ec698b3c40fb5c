package unnamed;

import java.util.EventObject;

/**
 * The installer asks to be shut down with an exit code.
 */
public class ShutdownEvent extends EventObject
{
    private int exitCode;
    private boolean deleteRequested;

    /**
     * Both values are fixed at construction; listeners only read them.
     */
    public ShutdownEvent(Object source, int exitCode, boolean deleteRequested)
    {
        super(source);
        this.exitCode = exitCode;
        this.deleteRequested = deleteRequested;
    }

    public int getExitCode() { return exitCode; }
    public boolean isDeleteRequested() { return deleteRequested; }
}
