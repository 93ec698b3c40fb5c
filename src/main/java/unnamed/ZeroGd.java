package unnamed;

/**
 * Whether the designer's customizers are disabled: this runtime carries no designer, so they always are.
 */
public class ZeroGd
{
    public static boolean k()
    {
        return true;
    }
}
