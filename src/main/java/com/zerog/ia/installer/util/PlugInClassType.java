/*
 * Type-safe enumeration of four plug-in kinds, each identified by a lowercase token. fromToken
 * turns a trimmed token, matched without regard to case, into one of the constants. getActionClass
 * lazily loads and caches the runtime class that wraps a plug-in of that kind; for ACTION the
 * install or uninstall variant is chosen.
 */
package com.zerog.ia.installer.util;

import java.io.Serializable;

/**Type (that is, superclass type) safety enum
 */
public final class PlugInClassType implements Serializable
{
    public static final PlugInClassType ACTION =     new PlugInClassType("action");
    public static final PlugInClassType PANEL  =     new PlugInClassType("panel");
    public static final PlugInClassType CONSOLE  =     new PlugInClassType("console");
    public static final PlugInClassType BUILD  =     new PlugInClassType("build");

    /**
     * fromToken searches this array in order and returns the first match.
     */
    public static final PlugInClassType [] ALL =
    {
        ACTION,
        PANEL,
        CONSOLE,
        BUILD
     };

    private String token;



    private PlugInClassType(String _token) {
        this.token = _token;
    }

    /**
     * The uninstall flag matters only for ACTION; BUILD has no action class and throws
     * UnsupportedOperationException.
     */
    public Class getActionClass (boolean uninstall) {
        if (this == ACTION) {
            if (!uninstall) {
                if (actionClass==null) {
                    actionClass = lookupClass("com.zerog.ia.installer.actions.PlugInAction");
                }
                return actionClass;
            }
            else {
                if (uActionClass==null) {
                    uActionClass = lookupClass("com.zerog.ia.installer.actions.PlugInUAction");
                }
                return uActionClass;
            }
        }
        else if (this == PANEL) {
            //don't care about uninstall here!
            if (panelActionClass==null) {
                panelActionClass = lookupClass("com.zerog.ia.installer.actions.PlugInPanelAction");
            }
            return panelActionClass;
        }
        else if (this == CONSOLE) {
            //don't care about uninstall here!
            if (consoleActionClass==null) {
                consoleActionClass = lookupClass("com.zerog.ia.installer.actions.PlugInConsoleAction");
            }
            return consoleActionClass;
        }
        else {
            throw new UnsupportedOperationException();
        }
    }


    public static PlugInClassType fromToken (String token) {
        for (int i = 0; i < ALL.length; i++) {
            // Example: " Console " is trimmed and lower-cased to console and returns CONSOLE; a
            // token matching nothing returns null.
            if (token.trim().toLowerCase().equals(ALL[i].getToken())) {
                return ALL[i];
            }

        }
        return null;
    }

    public String toString() {
        return token;
    }

    public String getToken () {
        return token;
    }

    /**
     * These caches are shared by all constants and stay null until the first getActionClass call
     * for that kind.
     */
    public static Class actionClass;
    public static Class uActionClass;
    public static Class panelActionClass;
    public static Class consoleActionClass;
    public static Class lookupClass (String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            // The checked ClassNotFoundException is rethrown as an Error, so callers catching only
            // Exception do not see it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
