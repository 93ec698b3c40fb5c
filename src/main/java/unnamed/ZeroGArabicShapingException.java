package unnamed;

/**
 * Thrown when Arabic text cannot be shaped or unshaped.
 */
public class ZeroGArabicShapingException extends Exception
{
    public ZeroGArabicShapingException(String message)
    {
        super(message);
    }
}
