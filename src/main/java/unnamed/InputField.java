/*
 * A PathTextField whose document listener passes each insert and removal to the registered
 * InputListeners as a TextChangeEvent, so listeners hear typing as well as text set by code.
 */
package unnamed;

import java.util.Vector;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text field of the installer panels that tells InputListeners of each change of its text, typed or set.
 */
public class InputField extends PathTextField
{
    private Vector inputListeners = new Vector();

    public InputField(String text, boolean editable)
    {
        super(text, false);
        setEditable(editable);
        getDocument().addDocumentListener(new DocumentListener()
        {
            // A setText that replaces existing text fires twice, once for the removal and once for
            // the insert.
            public void insertUpdate(DocumentEvent event) { fireTextChanged(); }
            public void removeUpdate(DocumentEvent event) { fireTextChanged(); }
            // Attribute-only changes leave the text as it is, so they raise no event.
            public void changedUpdate(DocumentEvent event) { }
        });
    }

    public void addInputListener(InputListener listener)
    {
        inputListeners.addElement(listener);
    }

    private void fireTextChanged()
    {
        // One event object is shared by all listeners of a change, called in the order they were
        // added.
        TextChangeEvent event = new TextChangeEvent(this);
        for (int i = 0; i < inputListeners.size(); i++) {
            ((InputListener)inputListeners.elementAt(i)).onTextChanged(event);
        }
    }
}
