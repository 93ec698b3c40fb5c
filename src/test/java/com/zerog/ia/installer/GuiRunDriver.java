package com.zerog.ia.installer;

import java.awt.Container;
import java.awt.Component;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Runs Main in this JVM as a user at the installer frame would: the first argument is a list of steps
 * (n Next, c Cancel, b:Text the button with that text in a dialog, wN wait N ms, slow: each action of the
 * install tree takes 300 ms), the rest are the installer's arguments.
 */
public class GuiRunDriver
{
    public static void main(final String[] args) throws Throwable
    {
        final String[] steps = args[0].split(",");
        String[] installerArgs = new String[args.length - 1];
        System.arraycopy(args, 1, installerArgs, 0, installerArgs.length);
        Thread user = new Thread()
        {
            public void run()
            {
                try
                {
                    while (AAMgr.nextButton == null || !AAMgr.getInstance().getAAFrame().isShowing()) {
                        Thread.sleep(100);
                    }
                    for (int i = 0; i < steps.length; i++) {
                        step(steps[i]);
                    }
                    // a run the steps did not finish ends here rather than wait for a user
                    Thread.sleep(20000);
                    System.exit(99);
                }
                catch (Throwable failure)
                {
                    failure.printStackTrace();
                }
            }
        };
        user.setDaemon(true);
        user.start();
        Main.main(installerArgs);
    }

    static void step(final String step) throws Exception
    {
        System.out.println("DRIVER " + step);
        if (step.startsWith("w")) {
            Thread.sleep(Long.parseLong(step.substring(1)));
        } else if (step.equals("slow")) {
            AAMgr.getInstance().getInstaller().addListenerToPiecesOfType(Action.class, new unnamed.InstallEventAdapter()
            {
                public void handleStart(unnamed.PieceEvent event)
                {
                    try { Thread.sleep(300); } catch (InterruptedException ignored) {}
                }
            });
        } else {
            Thread.sleep(700);
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    unnamed.NavigationBar bar = AAMgr.getInstance().getAAFrame().getNavigationPanel();
                    if (step.equals("n")) {
                        bar.getNextButton().doClick();
                    } else if (step.equals("c")) {
                        bar.getCancelButton().doClick();
                    }
                }
            });
            if (step.startsWith("b:")) {
                pressInAnyWindow(step.substring(2));
            }
        }
    }

    /** Presses the button with the text in a showing dialog, once it shows. */
    static void pressInAnyWindow(String text) throws Exception
    {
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
