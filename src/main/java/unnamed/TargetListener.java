package unnamed;

/**
 * Follows the destination of a file action.
 */
public interface TargetListener
{
    void targetChanged(TargetEvent event);
}
