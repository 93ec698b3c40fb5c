/*
 * Builds one shell line that sets and exports a variable, and appends it to a profile file on
 * Unix. getProfile picks the file from isUserMode, getProfileLine resolves variables in the name
 * and value and applies appendMode, and installSelf joins the two through ASCIIFileManipulator. On
 * other platforms nothing is written and a status carrying a message is returned.
 */
package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;
import com.zerog.ia.installer.IAStatus;
import com.zerog.ia.installer.util.VariableFacade;

import java.io.File;

import unnamed.ClassInfoRegistry;
import unnamed.Platform;

/**
 * Sets an environment variable for later logins: on Unix a line in the user's .profile (user mode) or in /etc/profile.
 * Append modes: 1 append to the value, 2 prepend, 3 replace.
 */
public class EditEnvironment extends Action
{
    private String variable = "";
    private String value = "";
    /**
     * The default 3 replaces any earlier value; any mode other than 1 or 2 behaves the same way,
     * since getProfileLine only tests for those two.
     */
    private int appendMode = 3;
    private boolean isUserMode;

    public static String[] getSerializableProperties()
    {
        return new String[] {"variable", "value", "appendMode", "isUserMode"};
    }

    public String getVariable() { return variable; }
    public void setVariable(String variable) { this.variable = variable; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public int getAppendMode() { return appendMode; }
    public void setAppendMode(int appendMode) { this.appendMode = appendMode; }
    public boolean getIsUserMode() { return isUserMode; }
    public void setIsUserMode(boolean isUserMode) { this.isUserMode = isUserMode; }

    public String getLogDescription()
    {
        return "Set Environment Variable: " + variable;
    }

    /** The profile file the line goes to. */
    public File getProfile()
    {
        if (!isUserMode) {
            return new File("/etc/profile");
        }
        // The equality test treats an unchanged $USER_HOME$ as unset and falls back to the JVM's
        // user.home.
        String home = VariableFacade.getInstance().substitute("$USER_HOME$");
        return new File(home.equals("$USER_HOME$") ? System.getProperty("user.home") : home, ".profile");
    }

    /** The shell line that sets the variable. */
    public String getProfileLine()
    {
        String name = VariableFacade.getInstance().substitute(variable);
        // Double quotes in the value are escaped because the value sits inside a double-quoted
        // shell string.
        String text = VariableFacade.getInstance().substitute(value).replace("\"", "\\\"");
        // Example with variable PATH and value /opt/bin: mode 1 gives PATH="${PATH}:/opt/bin";
        // export PATH, mode 2 gives PATH="/opt/bin:${PATH}"; export PATH, and mode 3 gives
        // PATH="/opt/bin"; export PATH.
        if (appendMode == 1) {
            text = "${" + name + "}:" + text;
        } else if (appendMode == 2) {
            text = text + ":${" + name + "}";
        }
        return name + "=\"" + text + "\"; export " + name + "\n";
    }

    public IAStatus installSelf() throws Exception
    {
        if (!Platform.IS_UNIX) {
            return new IAStatus(this, "The environment is set on Unix only", 95);
        }
        new ASCIIFileManipulator().writeFile(null, getProfile().getPath(), getProfileLine(), null, true, null, false);
        return new IAStatus(this, 99);
    }

    static
    {
        ClassInfoRegistry.register(EditEnvironment.class, "Set Environment Variable", null);
    }
}
