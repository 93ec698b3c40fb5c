package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.util.LAXPropertyData;
import com.zerog.resources.ZGBuildOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.FilePermissions;
import unnamed.InstallRegistry;

/**
 * Makes a launcher for a Java class: the launcher properties (LAXPropertyData rows) in a .lax file, and beside it a shell
 * script that starts the class with their class path, working folder and arguments.
 */
public class MakeExecutable extends FileAction
{
    private String mainClass;
    private boolean guiLauncher;
    private int execLevel;
    private Vector propertyList = new Vector();

    /** A GUI launcher has no console: the class's output is discarded. */
    public void setGuiLauncher(boolean guiLauncher)
    {
        this.guiLauncher = guiLauncher;
    }

    /** The privilege level Windows launchers ask for; none here. */
    public int getExecLevel()
    {
        return execLevel;
    }

    public void setExecLevel(int execLevel)
    {
        this.execLevel = execLevel;
    }

    public void setMainClass(String mainClass)
    {
        this.mainClass = mainClass;
    }

    /** Starts a launcher afresh: the rows of an earlier one go, the main class is the first row. */
    public void prepareLauncher()
    {
        // The main-class row is always first, ahead of any rows set afterwards.
        propertyList.removeAllElements();
        setPropertyList(new LAXPropertyData("lax.main.class", mainClass, ""));
    }

    /** Adds a row, or replaces the row of the same name. */
    public void setPropertyList(LAXPropertyData row)
    {
        // A replaced row keeps its place, so the .lax file order stays as first added.
        LAXPropertyData old = getRow(row.getKey());
        if (old != null) {
            propertyList.setElementAt(row, propertyList.indexOf(old));
        } else {
            propertyList.addElement(row);
        }
    }

    /** Writes the .lax file and the launcher, and records both for the uninstaller. */
    public void finishLauncher() throws IOException
    {
        // An empty name would make the launcher path the folder itself.
        if (getDestinationName().length() == 0) {
            throw new IOException("The launcher for " + mainClass + " has no name");
        }
        File launcher = new File(makeDestinationPath()).getAbsoluteFile();
        makeFolder(launcher.getParentFile());
        File lax = new File(launcher.getPath() + ".lax");
        // ISO-8859-1 is the encoding Java properties files are read with. Backslashes are doubled
        // so a properties reader keeps them: "C:\lib" is written as "C:\\lib".
        PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(lax), "ISO-8859-1"));
        for (int i = 0; i < propertyList.size(); i++)
        {
            LAXPropertyData row = (LAXPropertyData)propertyList.elementAt(i);
            if (row.getPropertyComment() != null && row.getPropertyComment().length() > 0) {
                out.println("# " + row.getPropertyComment());
            }
            out.println(row.getKey() + "=" + value(row.getKey()).replace("\\", "\\\\"));
        }
        out.close();

        out = new PrintWriter(new FileOutputStream(launcher));
        out.println("#!/bin/sh");
        // The absolute folder of the launcher, so relative paths resolve however the launcher is
        // started.
        out.println("dir=$(cd \"$(dirname \"$0\")\" && pwd)");
        if (value("lax.user.dir").length() > 0) {
            // A relative working folder is taken from the launcher's folder. If cd fails, the
            // script stops instead of starting Java in the wrong place.
            out.println("cd " + (new File(value("lax.user.dir")).isAbsolute() ? "" : "\"$dir\"/") + quote(value("lax.user.dir")) + " || exit 1");
        }
        StringBuffer classPath = new StringBuffer();
        // The class path is split and rejoined with the installing machine's separator. A relative
        // entry "lib/a.jar" becomes "$dir"/'lib/a.jar'.
        StringTokenizer entries = new StringTokenizer(value("lax.class.path"), File.pathSeparator);
        while (entries.hasMoreTokens())
        {
            String entry = entries.nextToken();
            classPath.append(classPath.length() > 0 ? File.pathSeparator : "");
            classPath.append(new File(entry).isAbsolute() ? quote(entry) : "\"$dir\"/" + quote(entry));
        }
        StringBuffer command = new StringBuffer("exec " + quote(System.getProperty("java.home") + "/bin/java"));
        if (classPath.length() > 0) {
            command.append(" -cp ").append(classPath);
        }
        command.append(' ').append(quote(value("lax.main.class")));
        // Arguments are split on whitespace, so one argument with spaces becomes several.
        StringTokenizer arguments = new StringTokenizer(value("lax.command.line.args"));
        while (arguments.hasMoreTokens()) {
            command.append(' ').append(quote(arguments.nextToken()));
        }
        // The caller's arguments come after the fixed ones.
        command.append(" \"$@\"").append(guiLauncher ? " >/dev/null 2>&1" : "");
        out.println(command);
        out.close();
        FilePermissions.getInstance().setPermissions(launcher.getPath(), "755", false, false);

        InstallRegistry.registerFile(lax, getInstallComponent(), false, false, false, getShouldUninstall(), false, lax.length());
        InstallRegistry.registerFile(launcher, getInstallComponent(), false, false, false, getShouldUninstall(), false, launcher.length());
    }

    /** The launcher is written at install time from its rows: nothing of it goes into the installer archive. */
    public void executeZipTo(ZGBuildOutputStream out, Hashtable written)
    {
    }

    private LAXPropertyData getRow(String name)
    {
        for (int i = 0; i < propertyList.size(); i++)
        {
            LAXPropertyData row = (LAXPropertyData)propertyList.elementAt(i);
            if (row.getKey().equals(name)) {
                return row;
            }
        }
        return null;
    }

    /** The row's value with variables substituted; empty when there is no such row. */
    private String value(String name)
    {
        LAXPropertyData row = getRow(name);
        Object value = row == null ? null : row.getFieldValue(0);
        return value == null ? "" : value.toString();
    }

    /**
     * Single-quotes text for sh. An embedded ' closes, escapes and reopens: "it's" becomes
     * 'it'\''s'.
     */
    private static String quote(String text)
    {
        return "'" + text.replace("'", "'\\''") + "'";
    }
}
