package unnamed;

/**
 * Moves the source paths a project stores to where their files are now.
 */
public interface PathRemapper
{
    /**
     * Takes a stored source path and returns where that file is now.
     */
    String remap(String path);
}
