/*
 * Collects the IAStatus records of an install run in one log, turns their success levels into an
 * exit value, and writes them out as a text report. Pieces and actions add their statuses through
 * getInstance().addStatus while they install. getExitValue ranks the worst level present. writeLog
 * prints a summary, the count at each of four levels, and every status's log lines to a file named
 * after the product in the install folder. It reads only the statuses gathered so far, so it
 * belongs after the install.
 */
package com.zerog.ia.installer;

import com.zerog.ia.installer.util.VariableFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * The install log: every IAStatus of a run, written as text into the install folder.
 */
public class IAStatusLog
{
    private static Installer installer;
    private Vector statuses = new Vector();
    private boolean installWasCancelled;

    public static IAStatusLog getInstance()
    {
        // No instance is kept here: each call returns whichever log the life-cycle manager's
        // current metadata holds at that moment.
        return LifeCycleManager.currentMetaData().getStatusLog();
    }

    public static void setInstaller(Installer target)
    {
        installer = target;
    }

    /** Logs the status; an action that reports none (null) leaves no line. */
    public void addStatus(IAStatus status)
    {
        if (status != null) {
            statuses.addElement(status);
        }
    }

    public Vector getStatuses()
    {
        return statuses;
    }

    /**
     * Counts the statuses at one success level; the report names 99 as successes, 98 as warnings,
     * 97 as nonfatal errors and 96 as fatal errors.
     */
    private int count(int level)
    {
        int n = 0;
        for (int i = 0; i < statuses.size(); i++) {
            if (((IAStatus)statuses.elementAt(i)).getSuccessLevel() == level) {
                n++;
            }
        }
        return n;
    }

    /** 0 when all went well, 1 with warnings, 2 with errors, 3 with fatal errors. */
    public int getExitValue()
    {
        // Levels are checked from worst to best, so the worst one present wins: a log with one
        // warning and one fatal error gives 3.
        if (count(96) > 0) {
            return 3;
        }
        if (count(97) > 0) {
            return 2;
        }
        return count(98) > 0 ? 1 : 0;
    }

    public File getLogFile()
    {
        // When the substituted $USER_INSTALL_DIR$ is not an existing folder, the log goes to the
        // system temporary folder instead.
        File folder = new File(VariableFacade.getInstance().substitute("$USER_INSTALL_DIR$"));
        if (!folder.isDirectory()) {
            folder = new File(System.getProperty("java.io.tmpdir"));
        }
        // Spaces in the product name become underscores: a product named "My App" logs to
        // My_App_InstallLog.log.
        String product = VariableFacade.getInstance().substitute("$PRODUCT_NAME$").replace(' ', '_');
        return new File(folder, product + "_InstallLog.log");
    }

    public void writeLog() throws IOException
    {
        // Opening the stream replaces any earlier file of the same name; an IOException while
        // opening reaches the caller.
        PrintWriter out = new PrintWriter(new FileOutputStream(getLogFile()));
        try
        {
            // The array is indexed by getExitValue, so the four texts must stay in its 0 to 3
            // order.
            String[] outcome = {"Successful.", "Successful, but with warnings.", "Completed, with errors.", "Failed, with fatal errors."};
            out.println("__________________________________________________________________________");
            out.println(VariableFacade.getInstance().substitute("$PRODUCT_NAME$") + " Install Log");
            out.println();
            // A cancelled run reports the cancellation in place of the outcome, whatever the
            // statuses say.
            out.println("Installation: " + (installWasCancelled ? "Cancelled by the user." : outcome[getExitValue()]));
            out.println();
            out.println(count(99) + " Successes");
            out.println(count(98) + " Warnings");
            out.println(count(97) + " NonFatalErrors");
            out.println(count(96) + " FatalErrors");
            out.println();
            out.println("Install Log Detail:");
            out.println();
            // Statuses print in the order they were added, each block of lines followed by a blank
            // line.
            for (int i = 0; i < statuses.size(); i++)
            {
                Vector lines = ((IAStatus)statuses.elementAt(i)).getLogLines();
                for (int j = 0; j < lines.size(); j++) {
                    out.println(lines.elementAt(j));
                }
                out.println();
            }
        }
        finally
        {
            // Closing in finally releases the file even when a println or getLogLines call throws.
            out.close();
        }
    }

    public void setInstallWasCancelled(boolean cancelled)
    {
        installWasCancelled = cancelled;
    }
}
