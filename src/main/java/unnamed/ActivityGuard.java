package unnamed;

/**
 * A lock held while the uninstaller removes things, so that only one removal pass runs at a time.
 */
public class ActivityGuard
{
    private static final Object lock = new Object();
    private static boolean held = false;

    private boolean released = false;

    private ActivityGuard()
    {
    }

    /** Waits until no other pass holds the guard, then takes it. */
    public static ActivityGuard acquire()
    {
        boolean interrupted = false;
        synchronized (lock)
        {
            while (held) {
                try
                {
                    lock.wait();
                }
                catch (InterruptedException e)
                {
                    interrupted = true;
                }
            }
            held = true;
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return new ActivityGuard();
    }

    public void release()
    {
        synchronized (lock)
        {
            if (released) {
                return;
            }
            released = true;
            held = false;
            lock.notifyAll();
        }
    }
}
