package unnamed;

import com.zerog.ia.installer.InstallSet;

import java.util.Vector;

/**
 * Writes the check marks of an install selection into an install set.
 */
public class ZeroGSelectionUpdater
{
    private ZeroGInstallSelectionModel model;

    public ZeroGSelectionUpdater(ZeroGInstallSelectionModel model)
    {
        this.model = model;
    }

    /** Adds the checked features the set lacks. */
    public void addSelected(InstallSet installSet)
    {
        Vector checked = model.getSelectedFeatures();
        for (int i = 0; i < checked.size(); i++) {
            if (!installSet.getInstallBundles().contains(checked.elementAt(i))) {
                installSet.getInstallBundles().addElement(checked.elementAt(i));
            }
        }
    }

    /** Takes the cleared features out of the set. */
    public void removeDeselected(InstallSet installSet)
    {
        Vector features = model.getFeatures();
        for (int i = 0; i < features.size(); i++) {
            if (!model.isSelected(i)) {
                installSet.getInstallBundles().removeElement(features.elementAt(i));
            }
        }
    }
}
