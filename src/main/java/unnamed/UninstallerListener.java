package unnamed;

import java.util.EventListener;

/**
 * Listens to the uninstaller: it fires the step* calls, which this adapter hands on to the on* methods listeners override.
 */
public abstract class UninstallerListener implements EventListener
{
    public void stepStarted(UninstallerEvent event)
    {
        onStart(event);
    }

    public void stepProgress(UninstallerEvent event)
    {
        onProgress(event);
    }

    public void stepMessage(UninstallerEvent event)
    {
        onStep(event);
    }

    public void stepDone(UninstallerEvent event)
    {
        onFinish(event);
    }

    /** An error was caught; the uninstaller follows it with stepFailed, which reaches onFailure once. */
    public void stepError(UninstallerEvent event)
    {
    }

    public void stepFailed(UninstallerEvent event)
    {
        onFailure(event);
    }

    public void onStart(UninstallerEvent event)
    {
    }

    public void onProgress(UninstallerEvent event)
    {
    }

    public void onStep(UninstallerEvent event)
    {
    }

    public void onFinish(UninstallerEvent event)
    {
    }

    public void onFailure(UninstallerEvent event)
    {
    }

    /** The uninstaller asks to exit with the event's exit code. */
    public void onExit(UninstallerEvent event)
    {
    }
}
