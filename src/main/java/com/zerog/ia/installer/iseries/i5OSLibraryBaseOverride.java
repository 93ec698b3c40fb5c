package com.zerog.ia.installer.iseries;

import com.zerog.ia.installer.util.VariableFacade;

/**
 * Resolves the library name an i5/OS action installs into: variables in it (set by the library override panel) are
 * substituted, and the result must be a valid library name.
 */
public class i5OSLibraryBaseOverride
{
    /** The library name with its variables substituted, in upper case; an Exception when it is not a valid name. */
    public static String resolveLibraryName(String libName) throws Exception
    {
        String name = libName == null ? "" : VariableFacade.getInstance().substitute(libName).trim().toUpperCase();
        if (name.length() == 0 || name.length() > 10) {
            throw new Exception("Invalid library name \"" + name + "\": 1 to 10 characters are needed.");
        }
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            boolean special = c == '$' || c == '#' || c == '@';
            boolean allowed = (c >= 'A' && c <= 'Z') || special || (i > 0 && ((c >= '0' && c <= '9') || c == '_' || c == '.'));
            if (!allowed) {
                throw new Exception("Invalid library name \"" + name + "\": '" + c + "' is not allowed there.");
            }
        }
        return name;
    }
}
