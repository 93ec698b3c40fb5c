package unnamed;

/**
 * The result of a file operation of a file service: done or not, and where the file is afterwards.
 */
public class FileOperationResult
{
    /** The file stayed at its old path. */
    public static final int STILL_AT_OLD_PATH = 1;
    /** The operation failed. */
    public static final int FAILED = 2;

    private Object source;
    private String path;
    private String oldPath;
    private boolean done;
    /**
     * Until setStatus is called this is 0, which is neither STILL_AT_OLD_PATH nor FAILED.
     */
    private int status;

    public FileOperationResult(Object source, String path)
    {
        this.source = source;
        this.path = path;
    }

    public void setDone(boolean isDone)
    {
        done = isDone;
    }

    public void setStatus(int statusCode)
    {
        status = statusCode;
    }

    /** The path the file is still found at. */
    public void setOldPath(String stillAt)
    {
        oldPath = stillAt;
    }
}
