/*
 * Turns an octal mode string into a set of POSIX permissions and applies it to a path through NIO,
 * optionally walking down its children. Callers share the one instance from getInstance;
 * applyPermissions and setAttributes both go through setPermissions without recursion.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.Set;

/**
 * Sets Unix permissions, given in octal ("775"), on installed files and folders.
 */
public class FilePermissions
{
    private static final FilePermissions instance = new FilePermissions();
    /**
     * Indexed by bit position: bit 0 (value 1) is others-execute, up to bit 8 (value 256), which
     * is owner-read, in the order of the octal digits.
     */
    private static final PosixFilePermission[] BITS = {
        PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_READ,
        PosixFilePermission.GROUP_EXECUTE, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_READ,
        PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_READ
    };

    public static FilePermissions getInstance()
    {
        return instance;
    }

    public void applyPermissions(String path, String octal)
    {
        setPermissions(path, octal, false, true);
    }

    /** Sets the mode of the path (and below it when recursive); a null or empty mode leaves it as it is. */
    public void setPermissions(String path, String octal, boolean recursive, boolean isDirectory)
    {
        if (octal == null || octal.trim().equals("")) {
            return;
        }
        File file = new File(path);
        // For example "755" parses to 493, binary 111 101 101, giving the owner read, write and
        // execute and giving group and others read and execute; a string that is not octal throws
        // NumberFormatException out of this method.
        int mode = Integer.parseInt(octal.trim(), 8);
        Set permissions = new HashSet();
        for (int i = 0; i < BITS.length; i++) {
            if ((mode & (1 << i)) != 0) {
                permissions.add(BITS[i]);
            }
        }
        try
        {
            Files.setPosixFilePermissions(file.toPath(), permissions);
        }
        catch (IOException failure)
        {
            // A failed set is only reported, and the walk below still goes on.
            System.err.println("Unable to set permissions " + octal + " on " + path + ": " + failure);
        }
        catch (UnsupportedOperationException notPosix)
        {
            // A file system without POSIX attributes ends the whole call, so its children are not
            // visited either.
            return;
        }
        // Children get the same mode whether they are files or folders.
        File[] children = recursive ? file.listFiles() : null;
        for (int i = 0; children != null && i < children.length; i++) {
            setPermissions(children[i].getPath(), octal, true, children[i].isDirectory());
        }
    }

    /** Sets attributes by kind: 0 the mode, 1 the group. */
    public void setAttributes(String path, int[] kinds, String[] values)
    {
        for (int i = 0; i < kinds.length; i++) {
            // Only kind 0 is acted on here; entries of other kinds are passed over.
            if (kinds[i] == 0) {
                setPermissions(path, values[i], false, true);
            }
        }
    }
}
