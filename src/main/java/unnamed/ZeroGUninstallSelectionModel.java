package unnamed;

import com.zerog.ia.installer.Uninstaller;
import com.zerog.ia.installer.util.VariableFacade;
import com.zerog.registry.UUID;

import java.util.Vector;

/**
 * The installed features of a product, for choosing which to remove; a check means remove or keep.
 */
public class ZeroGUninstallSelectionModel extends ZeroGSelectionModel
{
    private UUID uninstallerId;
    private String productId;
    private boolean checkMeansUninstall;
    private Vector features;
    private boolean[] checked;

    public ZeroGUninstallSelectionModel(ZeroGRegistry registry, UUID uninstallerId, String productId, boolean checkMeansUninstall)
    {
        this.uninstallerId = uninstallerId;
        this.productId = productId;
        this.checkMeansUninstall = checkMeansUninstall;
        features = registry.getFeatures(productId);
        // Everything is removed until the user says otherwise
        checked = new boolean[features.size()];
        for (int i = 0; i < checked.length; i++) {
            checked[i] = checkMeansUninstall;
        }
    }

    public UUID getUninstallerId() { return uninstallerId; }
    public String getProductId() { return productId; }

    public Vector getChoices()
    {
        return features;
    }

    public boolean isSelected(int index)
    {
        return checked[index];
    }

    public void setSelected(int index, boolean selected)
    {
        checked[index] = selected;
    }

    /** The names of the features to remove. */
    public Vector getFeaturesToUninstall()
    {
        Vector result = new Vector();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i] == checkMeansUninstall) {
                result.addElement(features.elementAt(i));
            }
        }
        return result;
    }

    /** Sets CHOSEN_UNINSTALL_FEATURE_LIST to the comma-separated features to remove. */
    public void updateVariables()
    {
        Vector remove = getFeaturesToUninstall();
        StringBuffer list = new StringBuffer();
        for (int i = 0; i < remove.size(); i++)
        {
            if (i > 0) {
                list.append(',');
            }
            list.append(remove.elementAt(i));
        }
        VariableFacade.getInstance().setVariable("CHOSEN_UNINSTALL_FEATURE_LIST", list.toString());
    }

    /** Hands the choice to the uninstaller, which reads CHOSEN_UNINSTALL_FEATURE_LIST. */
    public void applyTo(Uninstaller uninstaller)
    {
        updateVariables();
    }
}
