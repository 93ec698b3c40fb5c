/*
 * Shows the children of a BundleTreeModel's root as a column of check boxes, one FeatureBox per
 * child, kept in rows in the model's index order. A click writes the new check into the model
 * through setChecked, which notifies the model's own listeners, and then tells this view's item
 * listeners with CHECK_CHANGED. Focus on a box reports ItemEvent.SELECTED. repaint re-reads every
 * check state from the model, so a change made elsewhere shows on the next repaint. No boxes exist
 * until setModel is called.
 */
package unnamed;

import java.awt.Color;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Shows a feature tree's entries as check boxes. Item listeners get an ItemEvent.SELECTED event, with the node as the
 * item, when the user moves to an entry, and a CHECK_CHANGED event when the user checks or clears one.
 */
public class BundleTreeView extends JPanel implements ItemSelectable, AccessibleTreeView
{
    /**
     * Differs from ItemEvent.SELECTED (1) and DESELECTED (2), so a listener can tell a check
     * change from a move to an entry.
     */
    public static final int CHECK_CHANGED = 3;
    private BundleTreeModel model;
    /**
     * Position i holds the box of the node with index i, which getAccessibleNode relies on.
     */
    private Vector rows = new Vector();
    private Vector itemListeners = new Vector();

    public BundleTreeView()
    {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(Color.white);
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    }

    public BundleTreeModel getModel()
    {
        return model;
    }

    /** Shows one check box per child of the model's root. */
    public void setModel(BundleTreeModel model)
    {
        this.model = model;
        // Clears the old boxes first, so a second setModel replaces the rows rather than adding to
        // them.
        removeAll();
        rows.removeAllElements();
        for (int i = 0; i < model.getChildCount(model.getRoot()); i++)
        {
            FeatureBox row = new FeatureBox(model.getChild(model.getRoot(), i));
            rows.addElement(row);
            add(row);
        }
        revalidate();
        repaint();
    }

    /** Brings the check boxes up to date with the model, then repaints. */
    public void repaint()
    {
        // rows is still null if Swing calls repaint from the JPanel constructor, before the field
        // initializers run.
        for (int i = 0; rows != null && i < rows.size(); i++)
        {
            FeatureBox row = (FeatureBox)rows.elementAt(i);
            row.setSelected(row.node.getCheckState().isChecked());
        }
        super.repaint();
    }

    public Object getAccessibleNode(BundleTreeNode node)
    {
        // For example, with 3 rows, the root (-1) or index 5 gives null.
        return node == null || node.getIndex() < 0 || node.getIndex() >= rows.size() ? null : rows.elementAt(node.getIndex());
    }

    public void addItemListener(ItemListener listener)
    {
        itemListeners.addElement(listener);
    }

    public void removeItemListener(ItemListener listener)
    {
        itemListeners.removeElement(listener);
    }

    public Object[] getSelectedObjects()
    {
        // The check states live in the model and reach listeners only through events.
        return null;
    }

    private void fireItemEvent(BundleTreeNode node, int stateChange)
    {
        ItemEvent event = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, node, stateChange);
        for (int i = 0; i < itemListeners.size(); i++) {
            ((ItemListener)itemListeners.elementAt(i)).itemStateChanged(event);
        }
    }

    /** The check box of one entry. */
    private class FeatureBox extends JCheckBox implements AccessibleTreeNode
    {
        private BundleTreeNode node;

        FeatureBox(final BundleTreeNode node)
        {
            super(node.getName(), node.getCheckState().isChecked());
            this.node = node;
            setOpaque(false);
            setFont(UIFonts.LABEL);
            addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    // The model is updated before the event fires, so a listener that reads the
                    // model sees the new state.
                    BundleTreeView.this.model.setChecked(node, isSelected());
                    fireItemEvent(node, CHECK_CHANGED);
                }
            });
            addFocusListener(new FocusAdapter()
            {
                public void focusGained(FocusEvent event)
                {
                    fireItemEvent(node, ItemEvent.SELECTED);
                }
            });
        }

        public void setAccessibleName(String name)
        {
            getAccessibleContext().setAccessibleName(name);
        }
    }
}
