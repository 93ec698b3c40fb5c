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

    /** Adds the action after those of lower or equal sequence number. */
    public void addAction(ActionProxy action)
    {
        int at = actions.size();
        while (at > 0 && ((ActionProxy)actions.elementAt(at - 1)).getSequenceNum() > action.getSequenceNum()) {
            at--;
        }
        actions.insertElementAt(action, at);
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
