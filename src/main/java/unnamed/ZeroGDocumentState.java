package unnamed;

/**
 * Whether the designer's open project has unsaved changes.
 */
public class ZeroGDocumentState
{
    private static final ZeroGDocumentState instance = new ZeroGDocumentState();
    private boolean modified;

    public static ZeroGDocumentState getInstance()
    {
        return instance;
    }

    public void markModified()
    {
        modified = true;
    }
}
