package unnamed;

/**
 * A file operation of a file service failed: which operation, on which path, and why.
 */
public class FileServiceException extends Exception
{
    private String operation;
    private String path;

    /**
     * Arguments run message, operation, cause, path; swapping operation and path stores each in
     * the other's field.
     */
    public FileServiceException(String message, String operation, Throwable cause, String path)
    {
        super(message, cause);
        this.operation = operation;
        this.path = path;
    }
}
