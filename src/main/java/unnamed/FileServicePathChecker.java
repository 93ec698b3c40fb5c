package unnamed;

/**
 * Checks a path before a file service changes it.
 */
public class FileServicePathChecker
{
    private String path;

    public FileServicePathChecker(String path)
    {
        this.path = path;
    }

    /** True for a path nothing may be deleted at: empty, or a root ("/", "C:\"). */
    public static boolean isRootOrEmpty(String path)
    {
        // A null path counts as empty, so nothing is deleted at it.
        if (path == null) {
            return true;
        }
        // Backslashes become slashes so "C:\" and "C:/" match alike; a bare "C:" also counts as a
        // root.
        String trimmed = path.trim().replace('\\', '/');
        return trimmed.length() == 0 || trimmed.equals("/") || trimmed.matches("[A-Za-z]:/?");
    }
}
