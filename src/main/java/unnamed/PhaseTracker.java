package unnamed;

/**
 * Which phase of the run the sequence manager is in (pre-install, install, post-install, finished...).
 */
public class PhaseTracker
{
    public static final PhaseTracker instance = new PhaseTracker();
    private int phase;

    public synchronized void setPhase(int phase)
    {
        this.phase = phase;
    }

    public synchronized int getPhase()
    {
        return phase;
    }
}
