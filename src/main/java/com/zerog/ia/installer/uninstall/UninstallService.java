package com.zerog.ia.installer.uninstall;

/**
 * Something recorded at install time that the uninstaller undoes by handing back the recorded data.
 */
public interface UninstallService
{
    /** Undoes what the data describes; returns what could not be removed, or null when everything went. */
    String[] uninstall(String data);

    /** Where the service's entries come in the uninstall: lower numbers first. */
    int getUninstallSequenceNum();
}
