/*
 * Holds the shared fonts as public mutable static fields that widgets read when they are built, as
 * TextDisplay does with messageFont; reassigning one changes only widgets made afterwards.
 */
package unnamed;

import java.awt.Font;

/**
 * The fonts of the installer frame and its panels.
 */
public class UIFonts
{
    public static Font LABEL = new Font("Dialog", Font.PLAIN, 12);
    public static Font messageFont = new Font("Dialog", Font.PLAIN, 12);
    public static Font textAreaFont = new Font("Monospaced", Font.PLAIN, 12);
    public static Font statusFont = new Font("Dialog", Font.PLAIN, 11);
    public static Font titleFont = new Font("Dialog", Font.BOLD, 16);
    public static Font promptFont = new Font("Dialog", Font.PLAIN, 12);
    public static Font captionFont = new Font("Dialog", Font.BOLD, 12);
}
