/*
 * Shows the splash image with a drop-down of locales, each named in its own language, plus OK and
 * Cancel buttons. The buttons only set flags; the caller polls isLocaleChosen and isCancelled,
 * then reads getSelectedLocale. That method maps the combo's selected index back through the
 * entries of a new LocaleChooser, so both lists must come out in the same order.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The splash window of an installer with several locales: the user picks one, or cancels.
 */
public class LocaleSplash extends SplashWindow
{
    private Locale[] locales;
    private JComboBox choice;
    /**
     * Volatile, so that a flag set on the event-dispatch thread is seen by any other thread
     * polling the getters.
     */
    private volatile boolean localeChosen;
    private volatile boolean cancelled;

    public LocaleSplash(Image image, Locale[] locales, Frame owner)
    {
        super(image, owner, ComponentOrientation.LEFT_TO_RIGHT);
        this.locales = locales;
        LocaleEntry[] entries = new LocaleChooser(locales).getEntries();
        String[] names = new String[entries.length];
        // Names are filled in entry order, so combo index i matches entry i.
        for (int i = 0; i < entries.length; i++) {
            names[i] = entries[i].getDisplayName();
        }
        choice = new JComboBox(names);
        JButton ok = new JButton(LocalizedStrings.get("Installer.ok"));
        JButton cancel = new JButton(LocalizedStrings.get("Installer.cancel"));
        ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                localeChosen = true;
            }
        });
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                cancelled = true;
            }
        });
        JPanel row = new JPanel();
        row.add(choice);
        row.add(ok);
        row.add(cancel);
        getContentPane().add(row, BorderLayout.NORTH);
        pack();
    }

    public boolean isLocaleChosen() { return localeChosen; }
    public boolean isCancelled() { return cancelled; }

    public Locale getSelectedLocale()
    {
        // Rebuilds the entries instead of keeping them, which depends on LocaleChooser giving the
        // same order for the same locales.
        return new LocaleChooser(locales).getEntries()[choice.getSelectedIndex()].getLocale();
    }
}
