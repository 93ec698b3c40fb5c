/*
 * Sorts the uninstall record's action proxies into three categories by their type and keeps only
 * the non-empty ones, in the order they are undone: services, then files, then folders. The
 * constructor does all the work through a single call to getActionProxies, which also sets the
 * descriptor list's full-uninstall flag. getCategories then hands out that same vector.
 */
package unnamed;

import java.util.Vector;

/**
 * The recorded actions sorted into the order they are undone: services, then files, then folders.
 */
public class UninstallCategoryList
{
    private Vector categories = new Vector();

    public UninstallCategoryList(UninstallDescriptorList descriptors)
    {
        UninstallCategory services = new UninstallCategory("Services", LocalizedStrings.get("UninstallMgr.UnableFile"));
        UninstallCategory files = new UninstallCategory("Files", LocalizedStrings.get("UninstallMgr.UnableFile"));
        UninstallCategory folders = new UninstallCategory("Folders", LocalizedStrings.get("UninstallMgr.UnableFolder"));
        // A null descriptor list yields no actions, so the list ends up with no categories at all.
        Vector actions = descriptors == null ? new Vector() : descriptors.getActionProxies();
        for (int i = 0; i < actions.size(); i++)
        {
            ActionProxy action = (ActionProxy)actions.elementAt(i);
            // Any type that is neither FILE nor DIRECTORY counts as a service. addAction keeps
            // each category in sequence-number order, with ties kept in arrival order.
            if (ActionProxy.FILE.equals(action.getType())) {
                files.addAction(action);
            } else if (ActionProxy.DIRECTORY.equals(action.getType())) {
                folders.addAction(action);
            } else {
                services.addAction(action);
            }
        }
        // Skipping empty categories means getCategories holds from zero to three entries.
        addIfUsed(services);
        addIfUsed(files);
        addIfUsed(folders);
    }

    private void addIfUsed(UninstallCategory category)
    {
        if (category.getActions().length > 0) {
            categories.addElement(category);
        }
    }

    public Vector getCategories()
    {
        return categories;
    }
}
