package unnamed;

/**
 * Brings a file time to whole seconds, so that times from file systems of different precision compare.
 */
public class FileTimes
{
    public static long toWholeSeconds(long time)
    {
        // Truncates to the second, for example 1234567 becomes 1234000; negative times pass
        // unchanged.
        return time < 0 ? time : time / 1000L * 1000L;
    }
}
