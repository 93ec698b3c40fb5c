/*
 * Builds the dialog's layout once in the constructor; the setters change labels or show the cancel
 * button, and each button press records its number, hides the dialog and then passes the press on
 * to the registered listeners.
 */
package com.zerog.ui.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A modal message dialog: a label over a text, a default button (1) and an optional cancel button (2).
 */
public class iStandardDialog extends JDialog
{
    public static final int DEFAULT_BUTTON = 1;
    public static final int CANCEL_BUTTON = 2;
    private JButton defaultButton = new JButton("OK");
    private JButton cancelButton = new JButton("Cancel");
    /**
     * Stays -1 until a button is pressed; closing the window from its frame leaves it unchanged,
     * as a JDialog hides on close by default.
     */
    private int lastButtonPressed = -1;
    private int alertLevel;
    private Vector listeners = new Vector();

    public iStandardDialog(Frame owner, String title, String message, String detail)
    {
        super(owner, title, true);
        JPanel body = new JPanel(new BorderLayout(0, 8));
        body.setBorder(BorderFactory.createEmptyBorder(12, 12, 4, 12));
        // With a detail, the message becomes the heading label and the detail the wrapped text;
        // otherwise the message itself is the text.
        boolean hasDetail = detail != null && !detail.equals("");
        if (hasDetail) {
            body.add(new JLabel(message), BorderLayout.NORTH);
        }
        JTextArea text = new JTextArea(hasDetail ? detail : message);
        text.setEditable(false);
        text.setOpaque(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setColumns(36);
        // given its width before pack(), the wrapping text asks for the height of all its lines
        text.setSize(text.getPreferredSize());
        body.add(text, BorderLayout.CENTER);
        getContentPane().add(body, BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(cancelButton);
        buttons.add(defaultButton);
        // Hidden until setCancelButtonVisible, which repacks so the dialog fits the extra button.
        cancelButton.setVisible(false);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in the dialog fires the default button.
        getRootPane().setDefaultButton(defaultButton);
        defaultButton.addActionListener(closeWith(DEFAULT_BUTTON));
        cancelButton.addActionListener(closeWith(CANCEL_BUTTON));
        pack();
        setLocationRelativeTo(owner);
    }

    private ActionListener closeWith(final int button)
    {
        return new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Set before the dialog hides, so a caller returning from the modal show, or a
                // listener, can read which button was pressed.
                lastButtonPressed = button;
                setVisible(false);
                // Iterates over a copy so a listener that adds listeners does not change this
                // dispatch.
                Vector current = (Vector)listeners.clone();
                for (int i = 0; i < current.size(); i++) {
                    ((ActionListener)current.elementAt(i)).actionPerformed(new ActionEvent(iStandardDialog.this, ActionEvent.ACTION_PERFORMED, event.getActionCommand()));
                }
            }
        };
    }

    /** The listener hears each button press, after the dialog has closed. */
    public void addActionListener(ActionListener listener)
    {
        listeners.addElement(listener);
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public void setAlertLevel(int level) { alertLevel = level; }
    public int getAlertLevel() { return alertLevel; }
    public void setCancelButtonVisible(boolean visible) { cancelButton.setVisible(visible); pack(); }
    public void setCancelButtonLabel(String label) { cancelButton.setText(label); }
    public void setDefaultButtonLabel(String label) { defaultButton.setText(label); }

    /** 1 for the default button, 2 for the cancel button, -1 while none was pressed. */
    public int getLastButtonPressed() { return lastButtonPressed; }
}
