package com.zerog.ia.api.pub;

import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.ia.installer.util.magicfolders.MagicFolder;

import java.util.Vector;

/**
 * What custom code and console steps may ask of the running installer about its install sets.
 */
public class InstallerResources
{
    /**
     * One per run, set with setInstance; null until then.
     */
    private static InstallerResources instance;
    private Installer installer;

    public InstallerResources(Installer installer)
    {
        this.installer = installer;
    }

    public static synchronized InstallerResources getInstance()
    {
        return instance;
    }

    public static synchronized void setInstance(InstallerResources resources)
    {
        instance = resources;
    }

    /** The name of the install set that is chosen now (the default set until one is chosen). */
    public String getDefaultInstallSet()
    {
        InstallSet chosen = installer.getChosenInstallSet();
        // Null when no set is chosen.
        return chosen == null ? null : chosen.getInstallSetName();
    }

    /** Sets CHOSEN_INSTALL_SET to the short name of the set with this name; the custom set is CUSTOMIZED_SET. */
    public void setChosenInstallSet(String installSetName)
    {
        // A null name leaves the choice as it was.
        if (installSetName == null) {
            return;
        }
        // The custom set is matched by its name only and is always stored as CUSTOMIZED_SET, never
        // by its short name.
        if (installSetName.equalsIgnoreCase(installer.getCustomInstallSet().getInstallSetName()))
        {
            VariableFacade.getInstance().setVariable("CHOSEN_INSTALL_SET", "CUSTOMIZED_SET");
            return;
        }
        Vector sets = installer.getInstallSets();
        for (int i = 0; i < sets.size(); i++)
        {
            InstallSet installSet = (InstallSet)sets.elementAt(i);
            // Matches the name or the short name, ignoring case; the first set in order wins, and
            // a name that matches no set changes nothing.
            if (installSetName.equalsIgnoreCase(installSet.getInstallSetName())
                    || installSetName.equalsIgnoreCase(installSet.getShortName()))
            {
                // The variable holds the short name, whichever form of the name was given.
                VariableFacade.getInstance().setVariable("CHOSEN_INSTALL_SET", installSet.getShortName());
                return;
            }
        }
    }

    /** The names of the installer's install sets. */
    public Vector getInstallSets()
    {
        Vector names = new Vector();
        Vector sets = installer.getInstallSets();
        for (int i = 0; i < sets.size(); i++) {
            // Names keep the installer's order, so index i here is the installer's set i.
            names.addElement(((InstallSet)sets.elementAt(i)).getInstallSetName());
        }
        return names;
    }

    /** The names of the installer's features (install bundles). */
    public Vector getInstallBundles()
    {
        Vector names = new Vector();
        Vector bundles = installer.getInstallBundles();
        for (int i = 0; i < bundles.size(); i++) {
            names.addElement(((com.zerog.ia.installer.InstallBundle)bundles.elementAt(i)).getBundleName());
        }
        return names;
    }

    /** The install folder, $USER_INSTALL_DIR$. */
    public String getInstallDirectory()
    {
        return MagicFolder.get(155).getPath();
    }

    public void setInstallDirectory(String path)
    {
        // The path is stored as given: it is not checked or made absolute.
        VariableFacade.getInstance().setVariable("USER_INSTALL_DIR", path);
    }
}
