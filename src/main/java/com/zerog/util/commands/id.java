/*
 * Runs the system id command once per instance and parses its uid and gid entries into numeric ids
 * and names. Each getter calls run, so the command executes lazily on the first query, and later
 * queries return the parsed values.
 */
package com.zerog.util.commands;

import unnamed.DebugLog;
import unnamed.ExternalCommand;
import unnamed.RegexException;
import unnamed.RegexMatcher;

/**
 * id command wrapper
 */
public class id extends ExternalCommand {
    private int userID;
    private int groupID;
    private String userName;
    private String groupName;
    /**
     * Set once the command has run; reset clears the parsed values but not this flag, so they are
     * not refilled afterwards.
     */
    private boolean hasRun = false;

    public id() {
        super("id");
        this.reset();
    }

    public id(String commandLineArgs) {
        super("id");
        this.reset();
        this.setArguments(new String[] { commandLineArgs });
    }

    public void reset() {
        this.userID = -1;
        this.groupID = -1;
        this.userName = "";
        this.groupName = "";
    }

    public synchronized void run() {
        if (this.hasRun == false) {
            //set the values to yes to send stdout and stderr to streams            
            captureOutput(true);
            captureError(true);
            super.run();

            // Waits at most one second for each output reader thread so parsing sees the captured
            // text; a timeout or interruption still goes on to grok.
            try {
                this.outputThread.join(1000L);
                this.errorThread.join(1000L);
            } catch (InterruptedException e) {
                System.err.println(e.getClass().getName() + ": " + e.getMessage());
            }

            this.hasRun = true;
            this.grok();
        }
    }

    public void grok() {
        try {
            // For output "uid=501(builder) gid=20(staff) groups=..." this sets userID 501,
            // userName builder, groupID 20 and groupName staff; when a RegexException is raised,
            // fields not yet assigned keep their reset values of -1 and empty.
            RegexMatcher matcher = new RegexMatcher("uid=([0-9]+)\\(([^)]+)\\) gid=([0-9]+)\\(([^)]+)\\).*");
            String s = this.getOutput().toString();
            DebugLog.log("id: " + s);
            matcher.match(s);
            this.userID = Integer.parseInt(matcher.group(1));
            this.userName = matcher.group(2);
            this.groupID = Integer.parseInt(matcher.group(3));
            this.groupName = matcher.group(4);
        } catch (RegexException e) {
            System.err.println(e.getClass().getName() + ": " + e.getMessage());
        }

    }

    public int getUserID() {
        this.run();
        return this.userID;
    }

    public String getUserName() {
        this.run();
        return this.userName;
    }

    public int getGroupID() {
        this.run();
        return this.groupID;
    }

    public String getGroupName() {
        this.run();
        return this.groupName;
    }
}
