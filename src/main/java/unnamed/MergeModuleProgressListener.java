package unnamed;

/**
 * Follows the progress a merge module installing in a child process reports.
 */
public interface MergeModuleProgressListener
{
    public void setPercentDone(int percent);

    public void disconnected();
}
