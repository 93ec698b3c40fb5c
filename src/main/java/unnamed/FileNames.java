package unnamed;

import java.io.File;

/**
 * Tidies file names as the user or a variable gave them.
 */
public class FileNames
{
    /** The path without "." and "name/.." steps, doubled or trailing separators; a relative path stays relative. */
    public static String cleanPath(File file)
    {
        String cleaned = file.toPath().normalize().toString();
        return cleaned.equals("") ? file.getPath() : cleaned;
    }
}
