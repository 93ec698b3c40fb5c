package com.zerog.ui.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A modal message dialog with a default button (0) and an optional cancel button (1).
 */
public class iStandardDialog extends JDialog
{
    private JButton defaultButton = new JButton("OK");
    private JButton cancelButton = new JButton("Cancel");
    private int lastButtonPressed = -1;
    private int alertLevel;

    public iStandardDialog(Frame owner, String title, String message, String detail)
    {
        super(owner, title, true);
        JTextArea text = new JTextArea(detail == null || detail.equals("") ? message : message + "\n\n" + detail);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setColumns(40);
        getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(cancelButton);
        buttons.add(defaultButton);
        cancelButton.setVisible(false);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        defaultButton.addActionListener(closeWith(0));
        cancelButton.addActionListener(closeWith(1));
        pack();
        setLocationRelativeTo(owner);
    }

    private ActionListener closeWith(final int button)
    {
        return new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                lastButtonPressed = button;
                setVisible(false);
            }
        };
    }

    public void setAlertLevel(int level) { alertLevel = level; }
    public int getAlertLevel() { return alertLevel; }
    public void setCancelButtonVisible(boolean visible) { cancelButton.setVisible(visible); }
    public void setCancelButtonLabel(String label) { cancelButton.setText(label); }
    public void setDefaultButtonLabel(String label) { defaultButton.setText(label); }
    public int getLastButtonPressed() { return lastButtonPressed; }
}
