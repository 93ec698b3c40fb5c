package unnamed;

/**
 * Sizes of the installer panels' parts.
 */
public class UIMetrics
{
    /** The height of the description box under the feature tree. */
    public static int descriptionHeight = 60;
}
