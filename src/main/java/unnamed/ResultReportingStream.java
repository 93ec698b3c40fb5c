package unnamed;

/**
 * An output stream of a file service that reports the result of the write once it is closed.
 */
public interface ResultReportingStream
{
    /**
     * The result is meaningful once the stream has been closed.
     */
    FileOperationResult getResult();
}
