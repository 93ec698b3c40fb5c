package com.zerog.ia.installer.util;

/**
 * Turns the paths stored in the script, which may hold variables, into real file paths.
 */
public class ZGPathManager
{
    private static final ZGPathManager instance = new ZGPathManager();

    public static ZGPathManager getInstance()
    {
        return instance;
    }

    public String getSubstitutedFilePath(String path)
    {
        return path == null ? null : VariableFacade.getInstance().substitute(path);
    }

    /** The path as the script stores it; the runtime has no access paths, so it is kept as given. */
    public String createPathBasedOnAccessPath(String path)
    {
        return path;
    }

    public String restorePath(String path)
    {
        return getSubstitutedFilePath(path);
    }
}
