package com.installshield.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import unnamed.LocalizedStrings;

/**
 * Resolves a message by bundle and key, with its {0}, {1}... filled in from the arguments.
 */
public class LocalizedStringResolver
{
    /** The message from the named bundle, else from the installer's strings; formatted with the arguments. */
    public static String resolve(String bundleName, String key, String[] args)
    {
        String pattern;
        try
        {
            pattern = ResourceBundle.getBundle(bundleName, LocalizedStrings.getLocale()).getString(key);
        }
        catch (MissingResourceException missing)
        {
            // Both a missing bundle and a bundle without the key end up here and fall back to the
            // installer's strings.
            pattern = LocalizedStrings.getString(key);
        }
        // With null args the pattern is returned unformatted, so its quotes and braces stay as
        // written.
        return args == null ? pattern : MessageFormat.format(pattern, (Object[])args);
    }
}
