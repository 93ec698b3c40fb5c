/*
 * Rule that lets a file action proceed only when the file already at its destination compares to a
 * stored timestamp in a chosen way. setComparison picks one of five modes (0 same, 1 newer, 2
 * older, 3 newer or equal, 4 older or equal) and rewrites the rule description to match, and
 * setTimestamp stores the reference time. At install time checkSelf gets the destination path from
 * the FileAction container and converts the file's last-modified time like the stored value. It
 * then maps the -1, 0 or 1 result of compareTimestamps through the mode. The static block reads
 * the debug flag and registers the class under a localized display name.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.actions.MakeRegEntry;
import com.zerog.ia.installer.util.IAStatement;

import java.beans.Beans;
import java.io.File;
import java.util.Date;
import java.util.Hashtable;

import unnamed.Features;
import unnamed.DebugLog;
import unnamed.FileTimes;
import unnamed.ClassInfoRegistry;
import unnamed.LocalizedStrings;

public class FileModificationCheck extends Rule {
    /**
     * Mode code 0 to 4, as listed in setComparison; the default 0 is the same-date test.
     */
    private int comparison;
    /**
     * Reference time in milliseconds, already passed through FileTimes.toWholeSeconds; -1 until a
     * value is set.
     */
    private long timestamp;
    /**
     * Read once when the class loads, so this class does not see later changes to the debug
     * setting.
     */
    private static boolean debugEnabled;
    public static Class class$com$zerog$ia$installer$rules$FileModificationCheck;

    /**
     * Names the bean properties saved with the rule; FileModificationCheckBeanInfo returns this
     * list as its script properties.
     */
    public static String[] getSerializableProperties() {
        return new String[]{
                "comparison",
                "timestamp"
        };
    }

    public FileModificationCheck() {
        comparison = 0;
        timestamp = -1L;
    }

    public void setContainer(InstallPiece container) {
        super.setContainer(container);
    }

    @Override
    public String getVisualNameSelf() {
        // The display text needs the container's visual name, so it is built only when the
        // container is a FileAction. Otherwise the string shows the container value, which may be
        // null.
        if (getContainer() != null && (getContainer() instanceof FileAction)) {
            IAStatement statement = new IAStatement(LocalizedStrings.get("Designer.Rule.FileModificationCheck.nameStatement"));
            statement.replace("#FILE_NAME#", ((FileAction) getContainer()).getVisualName());
            return statement.toString();
        } else {
            return "getContainer() was " + getContainer();

        }
    }

    public synchronized void setComparison(int comparison) {
        this.comparison = comparison;
        // Only codes 0 to 4 change the description; any other code is stored but keeps the
        // previous description.
        switch (this.comparison) {
            case 0:
                setDescription("Install ONLY if the file on the target system has the SAME date");
                break;
            case 1:
                setDescription("Install ONLY if the file on the target system is NEWER");
                break;
            case 2:
                setDescription("Install ONLY if the file on the target system  is OLDER");
                break;
            case 3:
                setDescription("Install ONLY if the file on the target system  is NEWER or EQUALS");
                break;
            case 4:
                setDescription("Install ONLY if the file on the target system  is OLDER or EQUALS");
                break;
        }
    }

    public synchronized int getComparison() {
        return comparison;
    }

    public void setTimestamp(long timestamp) {
        // Converted the same way as the file's lastModified value in checkSelf, so both sides of
        // the comparison have the same precision.
        this.timestamp = FileTimes.toWholeSeconds(timestamp);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public static boolean canBeDisplayed() {
        // Whether the designer offers the rule depends only on this feature flag, the same flag
        // that grants install permission.
        return Features.isEnabled(Features.FILE_MODIFICATION_CHECK);
    }

    @Override
    public boolean hasInstallPermissions() {
        return Features.isEnabled(Features.FILE_MODIFICATION_CHECK);
    }

    public static boolean isCompatibleWith(InstallPiece object) {
        // Any FileAction except a MakeRegEntry can carry this rule.
        return object instanceof FileAction && !(object instanceof MakeRegEntry);
    }

    @Override
    public boolean checkSelf(Hashtable extraProperties) {
        boolean yesNo = true;
        // At design time no file is examined and the rule passes.
        if (!Beans.isDesignTime()) {
            // The container must be a FileAction here; any other container makes this cast throw
            // ClassCastException.
            String fileToWrite = ((FileAction) getContainer()).makeDestinationPath();
            File testFile = new File(fileToWrite);
            // A missing destination file fails every mode, including the two or-equal modes.
            if (testFile.exists()) {
                long fileLastMod = testFile.lastModified();
                fileLastMod = FileTimes.toWholeSeconds(fileLastMod);
                Date fileDate = new Date(getTimestamp());
                Date compareFileDate = new Date(fileLastMod);
                if (debugEnabled) {
                    System.err.println("FileModificationCheck: Checking to see how the object compares to the set timestamp: ");
                }
                if (debugEnabled) {
                    System.err.println("      : stored timestamp: " + fileDate);
                }
                if (debugEnabled) {
                    System.err.println("      : file's timestamp: " + compareFileDate);
                }
                // Example: stored 1000 and file 2000 give 1, which passes modes 1 and 3 and fails
                // 0, 2 and 4. With the file at 1000 the result is 0, and modes 0, 3 and 4 pass.
                int comparisonResult = compareTimestamps(fileLastMod, getTimestamp());
                // A mode outside 0 to 4 matches no case, so an existing file passes.
                switch (comparison) {
                    case 0: {
                        if (comparisonResult != 0) {
                            yesNo = false;
                        }
                        if (debugEnabled) {
                            System.err.print("      : EQUALS? : " + fileLastMod + "==" + getTimestamp());
                        }
                        if (debugEnabled) {
                            System.err.println("   " + (yesNo ? "YES" : "NO"));
                            break;
                        }
                        break;
                    }
                    case 1: {
                        if (comparisonResult != 1) {
                            yesNo = false;
                        }
                        if (debugEnabled) {
                            System.err.print("      : NEWER? : " + fileLastMod + ">" + getTimestamp());
                        }
                        if (debugEnabled) {
                            System.err.println("   " + (yesNo ? "YES" : "NO"));
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (comparisonResult != -1) {
                            yesNo = false;
                        }
                        if (debugEnabled) {
                            System.err.print("      : OLDER? : " + fileLastMod + "<" + getTimestamp());
                        }
                        if (debugEnabled) {
                            System.err.println("   " + (yesNo ? "YES" : "NO"));
                            break;
                        }
                        break;
                    }
                    case 3: {
                        // Newer-or-equal fails only when the file is strictly older than the
                        // stored time.
                        if (comparisonResult == -1) {
                            yesNo = false;
                        }
                        if (debugEnabled) {
                            System.err.print("      : NEWER_EQUALS? : " + fileLastMod + ">=" + getTimestamp());
                        }
                        if (debugEnabled) {
                            System.err.println("   " + (yesNo ? "YES" : "NO"));
                            break;
                        }
                        break;
                    }
                    case 4: {
                        // Older-or-equal fails only when the file is strictly newer than the
                        // stored time.
                        if (comparisonResult == 1) {
                            yesNo = false;
                        }
                        if (debugEnabled) {
                            System.err.print("      : OLDER_EQUALS? : " + fileLastMod + "<=" + getTimestamp());
                        }
                        if (debugEnabled) {
                            System.err.println("   " + (yesNo ? "YES" : "NO"));
                            break;
                        }
                        break;
                    }
                }
            } else {
                yesNo = false;
            }
        }
        return yesNo;
    }

    // Returns 0 if equal, 1 if the first is later, -1 if it is earlier.
    public int compareTimestamps(long fileLastModStamp, long someTimestamp) {
        if (fileLastModStamp == someTimestamp) {
            return 0;
        } else if (fileLastModStamp > someTimestamp) {
            return 1;
        } else if (fileLastModStamp < someTimestamp) {
            return -1;

        }
        return -2;
    }

    static {
        debugEnabled = DebugLog.isEnabled();
        // Registers the class, looked up by name on first use, under a localized display name.
        ClassInfoRegistry.register(class$com$zerog$ia$installer$rules$FileModificationCheck == null ? (class$com$zerog$ia$installer$rules$FileModificationCheck = class$("com.zerog.ia.installer.rules.FileModificationCheck")) : class$com$zerog$ia$installer$rules$FileModificationCheck, LocalizedStrings.get("Installer.FileModicationCheck.compareFileModification"), null);
    }

    public static Class class$(java.lang.String className) {
        try {
            return Class.forName(className);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }

}
