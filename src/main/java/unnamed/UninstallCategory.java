package unnamed;

import java.util.Vector;

/**
 * A group of recorded actions the uninstaller undoes together, with the text that prefixes what it could not remove.
 */
public class UninstallCategory
{
    public String failureMessage;
    private String name;
    private Vector actions = new Vector();

    public UninstallCategory(String name, String failureMessage)
    {
        this.name = name;
        this.failureMessage = failureMessage;
    }

    public void addAction(ActionProxy action)
    {
        actions.addElement(action);
    }

    public ActionProxy[] getActions()
    {
        ActionProxy[] result = new ActionProxy[actions.size()];
        actions.copyInto(result);
        return result;
    }

    public String toString()
    {
        return name;
    }
}
