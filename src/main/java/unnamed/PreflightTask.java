package unnamed;

/**
 * Work a step can do ahead of time, on a thread of its own, while the installer starts.
 */
public interface PreflightTask
{
    /**
     * Runs on a thread of its own, alongside the installer's start-up.
     */
    void preflight();
}
