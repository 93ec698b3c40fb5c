/*
 * Runs pkginfo -l -d on a Solaris package file and turns its long listing into an Info object.
 * query checks the file, runs the command with output captured, maps failure statuses to the
 * nested Exception with a code, and copies each "name: value" line into the matching public field
 * of Info by reflection.
 */
package com.zerog.util.commands;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import unnamed.ExternalCommand;

public class pkginfo extends ExternalCommand {
    public static Class class$com$zerog$util$commands$pkginfo$Info;

    public pkginfo() {
        super("pkginfo");
    }

    /**
     * The throws clause names the nested pkginfo.Exception, which shadows java.lang.Exception
     * throughout this class; a null file is the one case reported with IllegalArgumentException
     * instead.
     */
    public pkginfo.Info query(File packageFile) throws Exception {
        if (packageFile == null) {
            throw new IllegalArgumentException("packageFile can not be null");
        } else if (!packageFile.exists()) {
            throw new Exception(0, packageFile.getPath() + " doest not exist");
        } else {
            String early = null;
            Vector field = new Vector();
            field.addElement("-l");
            field.addElement("-d");
            field.addElement(packageFile.getPath());
            this.setArgumentList(field);
            this.captureOutput(true);
            this.captureError(true);
            this.run();
            if (this.getStatus() == ExternalCommand.STATUS_NOT_FOUND) {
                throw new Exception(3, "pkginfo could not be found");
            } else if (this.getStatus() == ExternalCommand.STATUS_FAILED) {
                throw new Exception(4, this.getErrorOutput());
            } else {
                pkginfo.Info info = new pkginfo.Info();
                StringTokenizer tok = new StringTokenizer(this.getOutput().toString(), "\n");

                // The outer loop runs once: the inner loop consumes every line and the method then
                // returns.
                while(true) {
                    while(tok.hasMoreTokens()) {
                        early = tok.nextToken();
                        if (early.indexOf(":") >= 0) {
                            // Splits at the first colon only, so "  VERSION:  11.10,REV=1" sets
                            // version to "11.10,REV=1"; a name with no matching Info field, such
                            // as "desc", is dropped by the empty catch.
                            String fieldName = early.substring(0, early.indexOf(":")).trim().toLowerCase();
                            String value = early.substring(early.indexOf(":") + 1).trim();

                            try {
                                (class$com$zerog$util$commands$pkginfo$Info == null ? (class$com$zerog$util$commands$pkginfo$Info = class$("com.zerog.util.commands.pkginfo$Info")) : class$com$zerog$util$commands$pkginfo$Info).getField(fieldName).set(info, value);
                            } catch (java.lang.Exception e) {
                                ;
                            }
                        }
                    }

                    return info;
                }
            }
        }
    }

    public static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public static class Info {
        public String pkginst;
        public String name;
        public String category;
        public String arch;
        public String version;
        public String basedir;
        public String vendor;
    }

    /**
     * code carries one of the constants below, which query passes as the literals 0, 3 and 4.
     */
    public static class Exception extends java.lang.Exception {
        public static final int FILE_NOT_FOUND = 0;
        public static final int INVALID_PLATFORM = 2;
        public static final int PKGINFO_NOT_FOUND = 3;
        public static final int PKGINFO_FAILURE = 4;
        public int code;

        public Exception(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
