package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.FileAction;
import com.zerog.ia.installer.uninstall.UninstallService;

import java.util.StringTokenizer;

/**
 * An action that writes a Windows registry entry; uninstalling deletes the recorded key.
 */
public class MakeRegEntry extends FileAction implements UninstallService
{
    /**
     * Deletes the key named by the data ("kind key", for example "5 HKEY_LOCAL_MACHINE\\SOFTWARE\\..."),
     * returning the key when it could not be deleted.
     */
    public int getUninstallSequenceNum()
    {
        return 0;
    }

    public String[] uninstall(String data)
    {
        String key = data.trim();
        StringTokenizer parts = new StringTokenizer(key, " ");
        if (parts.countTokens() > 1 && Character.isDigit(parts.nextToken().charAt(0))) {
            key = key.substring(key.indexOf(' ') + 1).trim();
        }
        try
        {
            Process reg = new ProcessBuilder(new String[] {"reg", "delete", key, "/f"}).redirectErrorStream(true).start();
            java.io.InputStream output = reg.getInputStream();
            while (output.read() != -1) {
            }
            if (reg.waitFor() == 0) {
                return null;
            }
        }
        catch (Exception failure)
        {
            System.err.println("Unable to delete the registry key " + key + ": " + failure);
        }
        return new String[] {key};
    }
}
