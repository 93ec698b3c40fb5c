package com.zerog.ia.installer.util;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.text.Normalizer;
import java.util.Locale;

import javax.swing.SwingConstants;

import unnamed.LocalizedStrings;

/**
 * Right-to-left support for the installer's texts and panels: the orientation of the locale and the text helpers on it.
 */
public abstract class BidiUtil
{
    public abstract boolean isArabicString(String s);

    public abstract boolean isBiDiString(String s);

    public abstract StringBuffer handleBidiString(StringBuffer text, int mnemonicIndex, boolean arabic, char mnemonic, MnemonicString owner);

    public abstract void applyComponentOrientation(Component c);

    public abstract void applyComponentOrientation(Component c, ComponentOrientation orientation);

    public abstract String applyTextOrientation(String text, ComponentOrientation orientation);

    /** True when the installer's locale writes right to left (Arabic, Hebrew). */
    public boolean isBidiLocale()
    {
        String language = LocalizedStrings.getLocale().getLanguage();
        return language.equals("ar") || language.equals("iw") || language.equals("he");
    }

    public ComponentOrientation getOrientation()
    {
        return isBidiLocale() ? ComponentOrientation.RIGHT_TO_LEFT : ComponentOrientation.LEFT_TO_RIGHT;
    }

    /** The orientation a bidi option (BidiKeyedData: 1 left to right, 2 right to left, else the locale's) asks for. */
    public ComponentOrientation getOrientation(int bidiOption)
    {
        if (bidiOption == 1) {
            return ComponentOrientation.LEFT_TO_RIGHT;
        }
        return bidiOption == 2 ? ComponentOrientation.RIGHT_TO_LEFT : getOrientation();
    }

    /** True when text with the bidi option is laid out right to left. */
    public boolean isBidiEnabled(int bidiOption)
    {
        return !getOrientation(bidiOption).isLeftToRight();
    }

    /** The text as it must be given to a widget of the locale's orientation. */
    public String orientText(String text)
    {
        return getOrientation().isLeftToRight() ? text : applyTextOrientation(text, getOrientation());
    }

    /** The text in Unicode composed form, so that each character the user sees is one char. */
    public String normalize(String text)
    {
        return Normalizer.normalize(text, Normalizer.Form.NFC);
    }

    /** Text with no strong left-to-right or right-to-left character needs no direction mark. */
    public boolean isOrientationExempt(String text)
    {
        for (int i = 0; i < text.length(); i++)
        {
            byte direction = Character.getDirectionality(text.charAt(i));
            if (direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                    || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                return false;
            }
        }
        return true;
    }

    /** Maps a message's justification (0 left, 1 centre, 2 right) to a Swing alignment; left and right swap right to left. */
    public int mapJustification(int justification)
    {
        boolean leftToRight = getOrientation().isLeftToRight();
        switch (justification)
        {
        case 1:
            return SwingConstants.CENTER;
        case 2:
            return leftToRight ? SwingConstants.RIGHT : SwingConstants.LEFT;
        default:
            return leftToRight ? SwingConstants.LEFT : SwingConstants.RIGHT;
        }
    }

    public String getJavaVMVendor()
    {
        return System.getProperty("java.vendor", "").toLowerCase(Locale.ENGLISH);
    }

    /** The Java version number that counts: 8 for "1.8.0_x", 17 for "17.0.2". */
    public String getJavaVMVersion()
    {
        String version = System.getProperty("java.specification.version", "0");
        if (version.startsWith("1.")) {
            version = version.substring(2);
        }
        int end = 0;
        while (end < version.length() && Character.isDigit(version.charAt(end))) {
            end++;
        }
        return end == 0 ? "0" : version.substring(0, end);
    }
}
