package unnamed;

import com.zerog.ia.installer.events.EndEvent;

/**
 * Receives the install events of the pieces it is added to; each handler does nothing until overridden.
 */
public abstract class InstallEventAdapter
{
    public void handleStart(PieceEvent event)
    {
    }

    public void handleProgress(ProgressEvent event)
    {
    }

    public void handleEnd(EndEvent event)
    {
    }

    /** Hands the event to the handler for its kind. */
    public void dispatch(PieceEvent event)
    {
        if (event instanceof EndEvent) {
            handleEnd((EndEvent)event);
        } else if (event instanceof ProgressEvent) {
            handleProgress((ProgressEvent)event);
        } else {
            handleStart(event);
        }
    }
}
