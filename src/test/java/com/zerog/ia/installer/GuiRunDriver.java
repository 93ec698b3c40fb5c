package com.zerog.ia.installer;

import java.awt.Container;
import java.awt.Component;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Runs Main in this JVM as a user at the installer frame would: the first argument is a list of steps
 * (n Next, c Cancel, a Alt+N, b:Text the button with that text in a dialog, f:Text the one in the frame, t:N the N-th
 * toggle button of the frame, wN wait N ms, slow: each action of the install tree takes 300 ms, uslow: each
 * step of an uninstall takes 250 ms, show: print what the frame shows, mid: show it once the progress bar is past
 * its start and short of its end; a text wider than the room it is given shows as CUT), the rest are the installer's arguments.
 */
public class GuiRunDriver
{
    public static void main(final String[] args) throws Throwable
    {
        // Steps split on commas, so no step's text may contain one.
        final String[] steps = args[0].split(",");
        String[] installerArgs = new String[args.length - 1];
        System.arraycopy(args, 1, installerArgs, 0, installerArgs.length);
        Thread user = new Thread()
        {
            public void run()
            {
                try
                {
                    // Waits until Next exists and the frame shows; steps before that would find no
                    // navigation panel.
                    while (AAMgr.nextButton == null || !AAMgr.getInstance().getAAFrame().isShowing()) {
                        Thread.sleep(100);
                    }
                    for (int i = 0; i < steps.length; i++) {
                        step(steps[i]);
                    }
                    // a run the steps did not finish ends here rather than wait for a user
                    Thread.sleep(20000);
                    // A run the steps did not finish exits with 99, so tests expecting 0 fail
                    // rather than hang.
                    System.exit(99);
                }
                catch (Throwable failure)
                {
                    // A failing step is only printed, and the 99 exit is then never reached.
                    failure.printStackTrace();
                }
            }
        };
        // As a daemon, this thread does not keep the JVM alive once the installer ends.
        user.setDaemon(true);
        user.start();
        // The installer runs on the main thread while the user thread drives it.
        Main.main(installerArgs);
    }

    static void step(final String step) throws Exception
    {
        // Tests read the order of steps from these lines.
        System.out.println("DRIVER " + step);
        if (step.startsWith("w")) {
            Thread.sleep(Long.parseLong(step.substring(1)));
        } else if (step.equals("slow")) {
            // Only actions that start after this step are slowed.
            AAMgr.getInstance().getInstaller().addListenerToPiecesOfType(Action.class, new unnamed.InstallEventAdapter()
            {
                public void handleStart(unnamed.PieceEvent event)
                {
                    try { Thread.sleep(300); } catch (InterruptedException ignored) {}
                }
            });
        } else if (step.equals("uslow")) {
            Uninstaller.getInstance().addListener(new unnamed.UninstallerListener()
            {
                public void onStep(unnamed.UninstallerEvent event)
                {
                    try { Thread.sleep(250); } catch (InterruptedException ignored) {}
                }
            });
        } else if (step.equals("show")) {
            // Gives the panel time to settle before it is read.
            Thread.sleep(700);
            javax.swing.JFrame frame = (javax.swing.JFrame)AAMgr.getInstance().getAAFrame();
            System.out.println("SHOW " + (frame.getContentPane().getComponentOrientation().isLeftToRight() ? "LEFT TO RIGHT" : "RIGHT TO LEFT"));
            show(frame);
        } else if (step.equals("mid")) {
            Container frame = (Container)AAMgr.getInstance().getAAFrame();
            javax.swing.JProgressBar bar = null;
            // Polls every 50 ms up to 400 times (20 s) for a showing bar strictly between 3 and
            // 100. After that it shows the frame as it is.
            for (int tries = 0; tries < 400 && (bar == null || bar.getValue() <= 3 || bar.getValue() >= 100); tries++) {
                Thread.sleep(50);
                bar = (javax.swing.JProgressBar)findShowing(frame, javax.swing.JProgressBar.class);
            }
            show(frame);
        } else {
            // Every other step first waits 700 ms so presses do not outrun panel changes.
            Thread.sleep(700);
            // n, c and a run later on the event thread, and this thread does not wait for them.
            // For the prefixed steps below, this Runnable does nothing.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    unnamed.NavigationBar bar = AAMgr.getInstance().getAAFrame().getNavigationPanel();
                    if (step.equals("n")) {
                        bar.getNextButton().doClick();
                    } else if (step.equals("c")) {
                        bar.getCancelButton().doClick();
                    } else if (step.equals("a")) {
                        pressAlt(AAMgr.getInstance().getAAFrame(), java.awt.event.KeyEvent.VK_N);
                    }
                }
            });
            if (step.startsWith("b:")) {
                pressInAnyWindow(step.substring(2));
            } else if (step.startsWith("t:")) {
                pressToggle(AAMgr.getInstance().getAAFrame(), Integer.parseInt(step.substring(2)));
            } else if (step.startsWith("f:")) {
                final AbstractButton button = find((Container)AAMgr.getInstance().getAAFrame(), step.substring(2));
                SwingUtilities.invokeLater(new Runnable() { public void run() { button.doClick(); } });
            } else if (step.startsWith("k:")) {
                final javax.swing.JTextField field = (javax.swing.JTextField)findShowing(AAMgr.getInstance().getAAFrame(), javax.swing.JTextField.class);
                // invokeAndWait makes sure the text is set before the next step's Next.
                SwingUtilities.invokeAndWait(new Runnable() { public void run() { field.setText(step.substring(2)); } });
            } else if (step.equals("e")) {
                System.out.println("DRIVER next enabled=" + AAMgr.getInstance().getAAFrame().getNavigationPanel().getNextButton().isEnabled());
            }
        }
    }

    /** Alt with the key, as the keyboard gives it to the frame: its bindings hand it to what has the key as mnemonic. */
    static void pressAlt(Component frame, int key)
    {
        // A press and then a release, both with Alt down, passed to the frame's key bindings.
        int[] ids = {java.awt.event.KeyEvent.KEY_PRESSED, java.awt.event.KeyEvent.KEY_RELEASED};
        for (int i = 0; i < ids.length; i++) {
            SwingUtilities.processKeyBindings(new java.awt.event.KeyEvent(frame, ids[i], System.currentTimeMillis(),
                    java.awt.event.InputEvent.ALT_DOWN_MASK, key, java.awt.event.KeyEvent.CHAR_UNDEFINED));
        }
    }

    /** The first showing component of the type in the container (k:Text types into a text field); e prints whether Next is enabled. */
    static Component findShowing(Container container, Class<?> type)
    {
        // Depth-first in component order. A match that is not showing is passed over, but its
        // children are still searched.
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (type.isInstance(children[i]) && children[i].isShowing()) {
                return children[i];
            }
            Component found = children[i] instanceof Container ? findShowing((Container)children[i], type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses the button with the text in a showing dialog, once it shows. */
    static void pressInAnyWindow(String text) throws Exception
    {
        // Tries 50 times, 100 ms apart, about 5 s in all. Only showing dialogs are searched.
        for (int tries = 0; tries < 50; tries++)
        {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
            {
                final AbstractButton button = windows[i] instanceof java.awt.Dialog && windows[i].isShowing() ? find(windows[i], text) : null;
                if (button != null)
                {
                    SwingUtilities.invokeLater(new Runnable() { public void run() { button.doClick(); } });
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("No button " + text);
    }

    /** Prints what the frame shows: the progress bar's value and the texts of its labels and text areas. */
    static void show(Container container)
    {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            // A hidden component is skipped together with everything inside it.
            if (!children[i].isShowing()) {
                continue;
            }
            if (children[i] instanceof javax.swing.JProgressBar) {
                System.out.println("SHOW BAR " + ((javax.swing.JProgressBar)children[i]).getValue());
            } else if (children[i] instanceof javax.swing.JLabel) {
                System.out.println("SHOW LABEL " + ((javax.swing.JLabel)children[i]).getText());
            } else if (children[i] instanceof javax.swing.text.JTextComponent) {
                // CUT when the text wants more width than it was given.
                boolean cut = children[i].getPreferredSize().width > children[i].getWidth();
                System.out.println((cut ? "SHOW CUT TEXT " : "SHOW TEXT ") + ((javax.swing.text.JTextComponent)children[i]).getText());
            } else if (children[i] instanceof Container) {
                show((Container)children[i]);
            }
        }
    }

    /** Presses the n-th (from 1) showing toggle button of the frame, such as a choice of image buttons. */
    static void pressToggle(Object frame, int n)
    {
        java.util.List<javax.swing.JToggleButton> toggles = new java.util.ArrayList<>();
        collectToggles((Container)frame, toggles);
        // n counts from 1. An n beyond the count throws.
        final javax.swing.JToggleButton button = toggles.get(n - 1);
        SwingUtilities.invokeLater(new Runnable() { public void run() { button.doClick(); } });
    }

    static void collectToggles(Container container, java.util.List<javax.swing.JToggleButton> toggles)
    {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            // Check boxes and radio buttons are left out, so only plain toggles such as image
            // buttons are counted.
            if (children[i] instanceof javax.swing.JToggleButton && !(children[i] instanceof javax.swing.JCheckBox)
                    && !(children[i] instanceof javax.swing.JRadioButton) && children[i].isShowing()) {
                toggles.add((javax.swing.JToggleButton)children[i]);
            } else if (children[i] instanceof Container) {
                collectToggles((Container)children[i], toggles);
            }
        }
    }

    /**
     * The first showing button whose text equals the text exactly, depth-first; null when there is
     * none.
     */
    static AbstractButton find(Container container, String text)
    {
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++)
        {
            if (children[i] instanceof AbstractButton && text.equals(((AbstractButton)children[i]).getText()) && children[i].isShowing()) {
                return (AbstractButton)children[i];
            }
            if (children[i] instanceof Container)
            {
                AbstractButton found = find((Container)children[i], text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
