package unnamed;

/**
 * Checks of what must hold; a failed one is a programming error.
 */
public class Assertions
{
    public static void check(String message, boolean condition)
    {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
