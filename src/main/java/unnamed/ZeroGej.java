package unnamed;

/**
 * The result of a file operation of a file service: done or not, and where the file is afterwards.
 */
public class ZeroGej
{
    /** The file stayed at its old path. */
    public static final int h = 1;
    /** The operation failed. */
    public static final int i = 2;

    private Object source;
    private String path;
    private String oldPath;
    private boolean done;
    private int status;

    public ZeroGej(Object source, String path)
    {
        this.source = source;
        this.path = path;
    }

    public void a(boolean isDone)
    {
        done = isDone;
    }

    public void a(int statusCode)
    {
        status = statusCode;
    }

    /** The path the file is still found at. */
    public void d(String stillAt)
    {
        oldPath = stillAt;
    }
}
