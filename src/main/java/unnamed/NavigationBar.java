package unnamed;

import com.zerog.ia.installer.util.MnemonicString;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * The bottom bar of the installer frame: Help, Cancel, Previous and Next, and the progress bar shown while installing.
 */
public class NavigationBar extends JPanel
{
    private NavigationButton helpButton = new NavigationButton("InstallerFrame.help");
    private NavigationButton cancelButton = new NavigationButton("InstallerFrame.cancel");
    private NavigationButton previousButton = new NavigationButton("InstallerFrame.previous");
    private NavigationButton nextButton = new NavigationButton("InstallerFrame.next");
    private UIProgressBar progressBar = new UIProgressBar();
    private JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));

    public NavigationBar()
    {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
        JPanel left = new JPanel(new FlowLayout(FlowLayout.LEADING));
        left.add(cancelButton);
        left.add(helpButton);
        helpButton.setVisible(false);
        buttons.add(previousButton);
        buttons.add(nextButton);
        add(left, BorderLayout.LINE_START);
        add(progressBar, BorderLayout.CENTER);
        add(buttons, BorderLayout.LINE_END);
        progressBar.setVisible(false);
    }

    public JButton getHelpButton() { return helpButton; }
    public JButton getCancelButton() { return cancelButton; }
    public JButton getPreviousButton() { return previousButton; }
    public JButton getNextButton() { return nextButton; }
    public UIProgressBar getProgressBar() { return progressBar; }

    /** Shows the button with the text (its mnemonic marked with '&'). */
    public void setButtonText(JButton button, String text)
    {
        MnemonicString label = new MnemonicString(text);
        button.setText(label.toString());
        button.setMnemonic(label.getMnemonicChar());
    }

    public void disableButtons()
    {
        previousButton.setEnabled(false);
        nextButton.setEnabled(false);
        cancelButton.setEnabled(false);
        helpButton.setEnabled(false);
    }

    public void showProgressBar()
    {
        progressBar.setVisible(true);
        revalidate();
    }

    public void hideProgressBar()
    {
        progressBar.setVisible(false);
        revalidate();
    }

    /** Hides Previous and Next, while the work of a step goes on. */
    public void hideButtons()
    {
        buttons.setVisible(false);
        revalidate();
    }

    public void showButtons()
    {
        buttons.setVisible(true);
        revalidate();
    }

    /**
     * A button that also takes action events posted to the event queue with it as their source, the way a step
     * presses Next from its own thread.
     */
    private class NavigationButton extends JButton
    {
        NavigationButton(String key)
        {
            super();
            setButtonText(this, LocalizedStrings.get(key));
            enableEvents(AWTEvent.ACTION_EVENT_MASK);
        }

        protected void processEvent(AWTEvent event)
        {
            if (event instanceof ActionEvent)
            {
                fireActionPerformed((ActionEvent)event);
                return;
            }
            super.processEvent(event);
        }
    }
}
