package unnamed;

import java.util.EventObject;

/**
 * What the uninstaller tells its listeners: a step, its progress in percent or its message, and the exit it asks for.
 */
public class UninstallerEvent extends EventObject
{
    private int percent = -1;
    private String message;
    private int exitCode;
    private boolean deleteRequested;

    public UninstallerEvent(Object source)
    {
        super(source);
    }

    public UninstallerEvent(Object source, int percent)
    {
        super(source);
        this.percent = percent;
    }

    public UninstallerEvent(Object source, String message)
    {
        super(source);
        this.message = message;
    }

    /** The progress of the current step in percent, or -1 when the event carries none. */
    public int getPercent()
    {
        return percent;
    }

    public String getMessage()
    {
        return message;
    }

    public int getExitCode()
    {
        return exitCode;
    }

    public void setExitCode(int exitCode)
    {
        this.exitCode = exitCode;
    }

    /** True when the exit should also delete the installer's common folder. */
    public boolean isDeleteRequested()
    {
        return deleteRequested;
    }

    public void setDeleteRequested(boolean deleteRequested)
    {
        this.deleteRequested = deleteRequested;
    }
}
