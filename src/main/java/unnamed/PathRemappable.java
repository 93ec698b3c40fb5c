package unnamed;

/**
 * A piece whose stored source paths a PathRemapper can move.
 */
public interface PathRemappable
{
    /**
     * Called with the remapper that gives each stored path its new place.
     */
    void remapResourcePaths(PathRemapper remapper);
}
