/*
 * Wraps the plutil command to convert a property list file between XML and binary form in place,
 * or to check its syntax. Both operations refuse a missing file by throwing the nested Exception,
 * which carries the plutil instance that raised it.
 */
package com.zerog.util.commands;

import java.io.File;
import java.util.Vector;

import unnamed.ExternalCommand;

public class plutil extends ExternalCommand {
    public static final String FORMAT_XML = "xml1";
    public static final String FORMAT_BIN = "binary1";

    public plutil() {
        super("plutil");
    }

    public void convert(File plist, String format) throws Exception {
        if (!plist.exists()) {
            throw new Exception(this, "plist file (" + plist + ") does not exist");
        } else if (!format.equals("xml1") && !format.equals("binary1")) {
            throw new Exception(this, "invalid format (" + format + ") specified");
        } else {
            Vector field = new Vector();
            field.addElement("-convert");
            field.addElement(format);
            field.addElement(plist.getPath());
            this.setArgumentList(field);
            this.setOutputMode(2);
            this.run();
        }
    }

    public boolean lint(File plist) throws Exception {
        if (!plist.exists()) {
            throw new Exception(this, "plist file (" + plist + ") does not exist");
        } else {
            String[] field = new String[]{"-lint", plist.getPath()};
            this.setArguments(field);
            this.setOutputMode(2);
            this.run();
            // True only for exit code 0; the command's output is not examined.
            return this.getExitCode().intValue() == 0;
        }
    }

    public static class Exception extends java.lang.Exception {
        private final plutil owner;

        public Exception(plutil command, String message) {
            super(message);
            this.owner = command;
        }
    }
}
