/*
 * Installs the selected entries below one folder of the installer payload into a destination
 * folder. getSourceFolder normalizes sourceName into a payload path, selectEntries lists the
 * payload names under it and filters them through recurseDirEntries and the pattern matcher, and
 * installSelf creates folders for names ending in '/' and copies the rest. The matcher sees each
 * entry as a PayloadEntry, a File whose exists, isFile and isDirectory answers come from the set
 * of payload names rather than from disk. getSizeSelf sums the sizes of the same selection.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.PatternMatcher;
import com.zerog.ia.installer.SimplePatternMatcher;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import unnamed.ClassInfoRegistry;
import unnamed.ExtendedFile;
import unnamed.ZeroGResourceLocator;

/**
 * Installs the contents of a folder of the installer's payload (sourceName); its PatternMatcher picks the files that go.
 */
public class InstallDirCont extends FileAction
{
    private PatternMatcher patternMatcher = new SimplePatternMatcher();
    private boolean recurseDirEntries = true;
    private boolean createDirectory = true;

    public static String[] getSerializableProperties()
    {
        return new String[] {"sourceName", "sourcePath", "destinationName", "patternMatcher", "recurseDirEntries",
                "createDirectory", "overrideUnixPermissions", "unixPermissions"};
    }

    public String getSourceName() { return sourceName; }
    public void setSourceName(String sourceName) { this.sourceName = sourceName; }
    public String getSourcePath() { return sourcePath; }
    public void setSourcePath(String sourcePath) { this.sourcePath = sourcePath; }
    public PatternMatcher getPatternMatcher() { return patternMatcher; }
    public void setPatternMatcher(PatternMatcher patternMatcher) { this.patternMatcher = patternMatcher; }
    public boolean getRecurseDirEntries() { return recurseDirEntries; }
    public void setRecurseDirEntries(boolean recurseDirEntries) { this.recurseDirEntries = recurseDirEntries; }
    public boolean getCreateDirectory() { return createDirectory; }
    public void setCreateDirectory(boolean createDirectory) { this.createDirectory = createDirectory; }

    /** The folder made for the contents: the destination name, else the source folder's; none when createDirectory is off. */
    public String getDestinationName()
    {
        if (!createDirectory) {
            return "";
        }
        String name = super.getDestinationName();
        // Example: with no destination name set and sourceName "\docs\manual\", the source folder
        // is "docs/manual", so the folder is named "manual".
        if (name.length() == 0)
        {
            String folder = getSourceFolder();
            name = folder.substring(folder.lastIndexOf('/') + 1);
        }
        return name;
    }

    public String getLogDescription()
    {
        return "Install Folder Contents:  " + makeDestinationPath();
    }

    public IAStatus installSelf() throws Exception
    {
        Vector entries = selectEntries();
        // Null means the payload has no names under the source folder; an empty selection, by
        // contrast, still creates the target folder.
        if (entries == null) {
            return new IAStatus(this, "The installer does not contain the folder " + getSourceFolder(), 97);
        }
        File target = new ExtendedFile(makeDestinationPath());
        makeFolder(target);
        // Every entry name starts with the prefix, so cutting its length leaves the path below the
        // source folder; "docs/manual/img/a.png" becomes "img/a.png" inside the target.
        int prefixLength = getEntryPrefix().length();
        ZeroGResourceLocator locator = ZeroGResourceLocator.getInstance();
        for (int i = 0; i < entries.size(); i++)
        {
            String name = (String)entries.elementAt(i);
            File destination = new ExtendedFile(target, name.substring(prefixLength));
            // Payload names ending in '/' are folders; they are created rather than copied.
            if (name.endsWith("/")) {
                makeFolder(destination);
            } else {
                installResource(locator.getResource(name), destination);
            }
        }
        return new IAStatus(this, 99);
    }

    public long getSizeSelf()
    {
        long sum = 0L;
        try
        {
            Vector entries = selectEntries();
            for (int i = 0; entries != null && i < entries.size(); i++) {
                sum += ZeroGResourceLocator.getInstance().getResource((String)entries.elementAt(i)).getSize();
            }
        }
        catch (IOException unreadable)
        {
            // One unreadable entry makes the whole size 0 rather than the partial sum gathered so
            // far.
            return 0L;
        }
        return sum;
    }

    /** The payload entries below the source folder that the matcher lets through; null when the payload lacks the folder. */
    private Vector selectEntries() throws IOException
    {
        String prefix = getEntryPrefix();
        Vector names = ZeroGResourceLocator.getInstance().getResourceNames(prefix);
        if (names == null || names.isEmpty()) {
            return null;
        }
        // Each name has the prefix cut but keeps any trailing '/', so a folder appears as "img/"
        // and a file as "img/a.png"; PayloadEntry relies on that difference.
        Set relatives = new HashSet();
        for (int i = 0; i < names.size(); i++) {
            relatives.add(((String)names.elementAt(i)).substring(prefix.length()));
        }
        // The root stands for the source folder itself; its empty relative path makes it a
        // directory and never a file.
        PayloadEntry root = new PayloadEntry(new File(ZeroGResourceLocator.PAYLOAD), getSourceFolder(), "", relatives);
        Vector selected = new Vector();
        for (int i = 0; i < names.size(); i++)
        {
            String name = (String)names.elementAt(i);
            String relative = name.substring(prefix.length());
            // The trailing slash is dropped so that a folder's path takes the form PayloadEntry
            // tests, "img" rather than "img/".
            if (relative.endsWith("/")) {
                relative = relative.substring(0, relative.length() - 1);
            }
            // Without recursion only top-level entries stay: "img" (from "img/") and "a.txt" pass,
            // while "img/a.png" is skipped.
            if (!recurseDirEntries && relative.indexOf('/') != -1) {
                continue;
            }
            if (patternMatcher == null || patternMatcher.isExcluded(new PayloadEntry(root, relative, relative, relatives), root)) {
                selected.addElement(name);
            }
        }
        return selected;
    }

    /** The source folder as a payload path: variables resolved, '/' separators, no slash at either end. */
    private String getSourceFolder()
    {
        // A null sourceName yields an empty folder, whose entry prefix is also empty.
        String folder = sourceName == null ? "" : ExtendedFile.resolvePath(sourceName).replace('\\', '/');
        while (folder.startsWith("/")) {
            folder = folder.substring(1);
        }
        while (folder.endsWith("/")) {
            folder = folder.substring(0, folder.length() - 1);
        }
        return folder;
    }

    private String getEntryPrefix()
    {
        String folder = getSourceFolder();
        // The trailing '/' keeps a folder "docs" from matching a sibling such as "docs2/".
        return folder.length() == 0 ? "" : folder + "/";
    }

    /** A file or folder of the payload seen as a File, so that the pattern matcher can ask whether it is one or the other. */
    private static class PayloadEntry extends ExtendedFile
    {
        /**
         * Path below the source folder, without a trailing '/'; empty for the root.
         */
        private String relative;
        private Set relatives;

        PayloadEntry(File folder, String name, String relative, Set relatives)
        {
            super(folder, name);
            this.relative = relative;
            this.relatives = relatives;
        }

        public boolean exists()
        {
            return isFile() || isDirectory();
        }

        public boolean isFile()
        {
            // An entry is a file only when its exact path is in the set; folder names keep their
            // '/' there, so "img" is never a file even when "img/" is listed.
            return relative.length() > 0 && relatives.contains(relative);
        }

        public boolean isDirectory()
        {
            if (relative.length() == 0) {
                return true;
            }
            // "img" is a directory when any name starts with "img/", which covers the folder entry
            // "img/" itself and every file below it; each call scans the whole set.
            Iterator names = relatives.iterator();
            while (names.hasNext())
            {
                if (((String)names.next()).startsWith(relative + "/")) {
                    return true;
                }
            }
            return false;
        }
    }

    static
    {
        ClassInfoRegistry.register(InstallDirCont.class, "Install Folder Contents", null);
    }
}
