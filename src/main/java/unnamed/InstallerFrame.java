/*
 * Builds the installer window from three areas in a BorderLayout: a dark step list at the line
 * start, a title label over the panel area in the centre, and the navigation bar at the bottom.
 * Callers set the step labels, then for each page call setCurrentStep, setPanelTitle and setPanel.
 * setCurrentStep restyles only the labels made by the latest setStepLabels call, and setPanel
 * reapplies the locale's orientation each time.
 */
package unnamed;

import com.zerog.ia.installer.util.BidiUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * The installer's window: the list of steps on the left, the panel title and the current panel, and the navigation bar.
 */
public class InstallerFrame extends JFrame
{
    private NavigationBar navigationBar = new NavigationBar();
    private JLabel titleLabel = new JLabel(" ");
    private JPanel stepList = new JPanel();
    private JPanel panelArea = new JPanel(new BorderLayout());
    private Vector stepLabels = new Vector();

    public InstallerFrame(String title)
    {
        super(title);
        // The close box does nothing on its own, so the window stays open unless a window listener
        // acts.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        titleLabel.setFont(UIFonts.titleFont);
        titleLabel.setBorder(BorderFactory.createEmptyBorder(10, 12, 10, 12));
        stepList.setLayout(new BoxLayout(stepList, BoxLayout.Y_AXIS));
        stepList.setBorder(BorderFactory.createEmptyBorder(14, 12, 12, 12));
        stepList.setBackground(new Color(0x2f, 0x4f, 0x75));
        // Only the width counts in the line-start area; the height of 10 is stretched to the
        // frame's height.
        stepList.setPreferredSize(new Dimension(185, 10));
        panelArea.setBorder(BorderFactory.createEmptyBorder(4, 12, 8, 12));
        panelArea.setBackground(ThemeColors.getPanelBackground());
        JPanel right = new JPanel(new BorderLayout());
        right.add(titleLabel, BorderLayout.NORTH);
        right.add(panelArea, BorderLayout.CENTER);
        getContentPane().setLayout(new BorderLayout());
        // LINE_START puts the step list on the left for left-to-right locales and on the right
        // once setPanel applies a right-to-left orientation.
        getContentPane().add(stepList, BorderLayout.LINE_START);
        getContentPane().add(right, BorderLayout.CENTER);
        getContentPane().add(navigationBar, BorderLayout.SOUTH);
        setSize(GuiDefaults.getFrameSize());
        setLocationRelativeTo(null);
    }

    public NavigationBar getNavigationPanel()
    {
        return navigationBar;
    }

    public void setPanelTitle(String title)
    {
        // A null or empty title becomes one space, so the label keeps its height and the panel
        // below does not jump up.
        titleLabel.setText(title == null || title.equals("") ? " " : title);
    }

    /** Lists the steps the user goes through. */
    public void setStepLabels(Vector labels)
    {
        stepList.removeAll();
        // A fresh vector drops the old labels, so the index given to setCurrentStep counts only
        // the new steps.
        stepLabels = new Vector();
        for (int i = 0; i < labels.size(); i++)
        {
            JLabel label = new JLabel((String)labels.elementAt(i));
            label.setForeground(Color.white);
            label.setBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
            stepList.add(label);
            stepLabels.addElement(label);
        }
        // The glue takes the spare height, keeping the labels packed at the top.
        stepList.add(Box.createVerticalGlue());
        stepList.revalidate();
        stepList.repaint();
    }

    /** Marks the step being shown: it is bold, the ones before it are done. */
    public void setCurrentStep(int index)
    {
        for (int i = 0; i < stepLabels.size(); i++)
        {
            JLabel label = (JLabel)stepLabels.elementAt(i);
            label.setFont(label.getFont().deriveFont(i == index ? Font.BOLD : Font.PLAIN));
            // Steps up to and including the current one are white and later ones a dimmer blue;
            // with five labels and index 2, labels 0 to 2 are white, 2 is bold, and 3 and 4 are
            // dim. An index of -1 or past the end makes no label bold.
            label.setForeground(i <= index ? Color.white : new Color(0xb0, 0xc0, 0xd8));
        }
    }

    /** Shows the component as the current panel, laid out for the locale's direction. */
    public void setPanel(Component panel)
    {
        // The old panel is removed first, so the centre holds one panel.
        panelArea.removeAll();
        panelArea.add(panel, BorderLayout.CENTER);
        BidiUtil bidi = BidiSupport.getInstance();
        // Orientation is applied to the whole content pane on each change, so the new panel and
        // the step list follow the locale's direction.
        getContentPane().applyComponentOrientation(bidi.getOrientation());
        // A shown container whose children changed needs revalidate and repaint, or the old panel
        // stays on screen.
        panelArea.revalidate();
        panelArea.repaint();
    }
}
