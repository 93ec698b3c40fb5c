package unnamed;

/**
 * A panel that can build its content before it is shown.
 */
public interface PreloadablePanel
{
    /**
     * Returns the work that builds the panel's content before it is shown.
     */
    Loader getLoader();

    interface Loader
    {
        void load();
    }
}
