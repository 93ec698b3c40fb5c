/*
 * Holds the installer's features whose own rules pass, in the installer's order, and a second
 * vector of the checked ones; every passing feature starts checked. setInstallSet replaces the
 * checks with the members of a non-empty set. The index-based methods all index into the features
 * vector, so an index means the same feature throughout.
 */
package unnamed;

import com.zerog.ia.installer.InstallBundle;
import com.zerog.ia.installer.InstallSet;
import com.zerog.ia.installer.Installer;

import java.util.Vector;

/**
 * The features of an installer whose rules pass, checked as in the install set being customized (all of them
 * for a new, empty custom set).
 */
public class ZeroGInstallSelectionModel extends ZeroGSelectionModel
{
    private Vector features = new Vector();
    private Vector selected = new Vector();

    public ZeroGInstallSelectionModel(Installer installer)
    {
        Vector bundles = installer.getInstallBundles();
        for (int i = 0; i < bundles.size(); i++)
        {
            InstallBundle bundle = (InstallBundle)bundles.elementAt(i);
            // checkRulesSelf is called with null. Features whose rules fail are left out entirely,
            // so they never show as choices and can never be checked.
            if (bundle.checkRulesSelf(null)) {
                features.addElement(bundle);
                selected.addElement(bundle);
            }
        }
    }

    /** Checks the features of the set; an empty set leaves the check marks as they are. */
    public void setInstallSet(InstallSet installSet)
    {
        // A null or empty set returns early and keeps the current checks, so a new custom set with
        // no features shows everything checked.
        if (installSet == null || installSet.getInstallBundles().isEmpty()) {
            return;
        }
        selected.removeAllElements();
        // Only features of this model can be checked; set members that failed their rules are
        // ignored. For example, features A, B and C with a set holding B and D leave only B
        // checked.
        for (int i = 0; i < features.size(); i++) {
            if (installSet.getInstallBundles().contains(features.elementAt(i))) {
                selected.addElement(features.elementAt(i));
            }
        }
    }

    public Vector getFeatures()
    {
        return features;
    }

    /** The checked features, in the installer's order. */
    public Vector getSelectedFeatures()
    {
        // selected holds the checks in the order they were made. Rebuilding from features puts
        // them back in installer order.
        Vector result = new Vector();
        for (int i = 0; i < features.size(); i++) {
            if (selected.contains(features.elementAt(i))) {
                result.addElement(features.elementAt(i));
            }
        }
        return result;
    }

    public Vector getChoices()
    {
        Vector names = new Vector();
        for (int i = 0; i < features.size(); i++) {
            names.addElement(((InstallBundle)features.elementAt(i)).getBundleName());
        }
        return names;
    }

    public String getChoiceDescription(int index)
    {
        String description = ((InstallBundle)features.elementAt(index)).getDescription();
        return description == null ? "" : description;
    }

    public boolean isSelected(int index)
    {
        return selected.contains(features.elementAt(index));
    }

    public void setSelected(int index, boolean select)
    {
        Object feature = features.elementAt(index);
        // The contains test keeps duplicates out of selected, so removeElement, which drops the
        // first match, fully unchecks the feature.
        if (select && !selected.contains(feature)) {
            selected.addElement(feature);
        } else if (!select) {
            selected.removeElement(feature);
        }
    }
}
