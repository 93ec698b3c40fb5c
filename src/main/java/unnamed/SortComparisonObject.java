package unnamed;

/**
 * What the uninstaller compares to order the entries of services that share a sequence number; null where order does not matter.
 */
public class SortComparisonObject
{
    private String key;

    /**
     * A null key means the entry's order among equal sequence numbers does not matter.
     */
    public SortComparisonObject(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }
}
