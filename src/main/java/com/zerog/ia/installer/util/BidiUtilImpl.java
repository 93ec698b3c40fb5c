package com.zerog.ia.installer.util;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.text.Bidi;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import unnamed.BidiSupport;
import unnamed.ZeroGArabicShaper;
import unnamed.ZeroGArabicShapingException;

/**
 * Bidirectional text helper: adds direction marks to strings, draws and reorders mixed-direction
 * text, and shapes Arabic text on some runtimes.
 */
public class BidiUtilImpl extends BidiUtil {

    private static final String LRM = "\u200E";
    private static final String PDF = "\u202C";
    private static final String RLM = "\u200F";
    /**
     * logicalToVisual prefixes its output with this left-to-right override, and
     * applyTextOrientation passes such strings through unchanged.
     */
    private static final char LRO = 8237;

    private static final char ISOLATED_HAMZA = (char) 0x0621;
    private static final char SHAPED_HAMZA = (char) 0xFE80;
    private static final char ARABIC_QUESTION_MARK = (char) 0x061F;
    private static final char ARABIC_FULL_STOP = (char) 0x06D4;
    private static final char ARABIC_COMMA = (char) 0x060C;


    public BidiUtilImpl() {
	super();
    }

    /**
     * Gets the global default <code>Locale</code> for <b>Swing</b> components.
     */
    public Locale getDefaultLocale() {
	return JComponent.getDefaultLocale();
    }

    /**
     * Sets the global default <code>Locale</code> for <b>Swing</b> components.
     *
     * @param locale the desired a <code>Locale</code> for <b>Swing</b> components.
     */
    public void setDefaultLocale(Locale locale) {
	JComponent.setDefaultLocale(locale);
    }

    /**
     * Applies the language-sensitive orientation to the specified Swing component, using the <code>getDefaultComponentOrientation</code> method to determine the orientation.
     *
     * @param c the <code>Component</code> to be oriented
     * @see #getDefaultComponentOrientation
     */
    public void applyComponentOrientation(Component c) {
	applyComponentOrientation(c, getOrientation());
    }
    
    /**
     * Applies the specified orientation to the specified component and,
     * if it is a container, to its children.
     *
     * @param c the <code>Component</code> to be oriented
     * @param o the <code>ComponentOrientation</code> to set
     *     
     */
    public void applyComponentOrientation(Component c, ComponentOrientation o) {
	c.applyComponentOrientation(o);
    }


    /**
     * Applies component orientation to a string; if a string does not start
     * with a strong character of the given direction, it returns the string
     * with the matching Unicode LRE/RLE embedding character inserted at the
     * beginning (for right-to-left, at the beginning of each non-empty line).
     * If the original string is null, empty, shorter than two characters or
     * begins with an LRO character, it returns the original string.
     * @param text the <code>text</code> to be oriented
     * @param orientation the <code>ComponentOrientation</code> to set
     */
    public String applyTextOrientation(String text, ComponentOrientation orientation) {

	// The empty check must come before charAt(0). A leading LRO marks text that logicalToVisual
	// has already put in visual order.
	if (text == null || text.equals("") || text.charAt(0) == LRO) {
	    return text;
	} else if (text.length() < 2 || BidiSupport.getInstance().isOrientationExempt(text)) {
	    return text;
	} else if (orientation.isLeftToRight()) {
	    char firstChar = text.charAt(0);
	    if (characterIsLTR(firstChar)) {
		return text;
	    } else {
		return (new StringBuffer()).append((char) 0x202A).append(text).toString();
	    }
	} else {
	    char firstChar = text.charAt(0);
	    if (characterIsRTL(firstChar)) {
		return text;
	    } else {
		String carriageReturn = "\n";
		StringBuffer buf = new StringBuffer();
		// The -1 limit keeps trailing empty lines, so "ab\n" splits into "ab" and "" and its final
		// newline survives.
		String layoutChunks[] = text.split(carriageReturn, -1);
		for (int x = 0; x < layoutChunks.length; x++) {
	        	// Empty lines get no embedding mark, only their newline.
	        	if (layoutChunks[x].length() != 0) {
	        	    buf.append((new StringBuffer()).append((char) 0x202B).append(layoutChunks[x]).toString());
	        	    buf.append("\n");
	        	} else {
	        	    buf.append("\n");
	        	}		    
		}
		// Every chunk added a newline, so the last one is dropped. split always yields at least
		// one chunk, so the buffer is never empty here. For example, "ab\n" becomes mark+"ab\n\n"
		// and then mark+"ab\n".
		return (buf.substring(0, buf.length() - 1));
	    }
	}
    }

    /**
     * Draws text with its bidirectional runs in visual order.
     * @param createdGraphic the <code>Graphics</code> to be drawn on;
     * @param xPos the <code>xPos</code> string x-coordinate;
     * @param yPos the <code>yPos</code> string y-coordinate;
     * @param s the <code>text</code> to draw as <code>String</code>;
     * @param c the <code>Component</code> whose orientation sets the base direction;
     */

    public void drawText(Graphics createdGraphic, int xPos, int yPos, String s, Component c) {
	if (createdGraphic == null || s == null || c == null || s.length() < 1) {
	    return;
	}
	// The base direction follows the component, not the text.
	int direction = Bidi.DIRECTION_LEFT_TO_RIGHT;
	if (!c.getComponentOrientation().isLeftToRight()) {
	    direction = Bidi.DIRECTION_RIGHT_TO_LEFT;
	}
	Bidi bidi = new Bidi(s, direction);
	int runCount = bidi.getRunCount();
	// A single run is already in display order and is drawn as is.
	if (runCount > 1) {
	    byte[] levels = new byte[runCount];
	    String[] strings = new String[runCount];
	    for (int i = 0; i < runCount; i++) {
		int start = bidi.getRunStart(i);
		int limit = bidi.getRunLimit(i);
		strings[i] = s.substring(start, limit);
		levels[i] = (byte) bidi.getRunLevel(i);
	    }
	    // Puts the run strings into left-to-right display order. The levels must stay paired index
	    // by index with the strings.
	    Bidi.reorderVisually(levels, 0, strings, 0, runCount);
	    for (int i = 0; i < runCount; i++) {
		createdGraphic.drawString(strings[i], xPos, yPos);
		// Each run starts where the previous one ended, measured with the font currently set on
		// the graphics.
		xPos += createdGraphic.getFontMetrics().stringWidth(strings[i]);
	    }
	} else {
	    createdGraphic.drawString(s, xPos, yPos);
	}
    }

    /**
     * Returns true if the specified character is a strong Latin(or equivalent) 
     * character.
     */
    private static boolean characterIsLTR(char c) {
	byte dir = Character.getDirectionality(c);
	return (dir == Character.DIRECTIONALITY_LEFT_TO_RIGHT || 
		dir == Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING ||
		dir == Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE );	   
    }


    /**
     * Returns true if the specified character is a strong RTL(or equivalent) 
     * character.
     */
    private static boolean characterIsRTL(char c) {
	byte dir = Character.getDirectionality(c);
	return (dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
		dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC ||
		dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING ||
		dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE);	   
    }
    
 

/**
     * Returns true if the specified String contains a strong RTL character
     * or an Arabic number.
     */
    public boolean isBiDiString(String s) {

       // A null string throws NullPointerException. Arabic digits alone make the string count as
       // bidi.
       for (int  i = 0; i <s.length(); i++){
	    byte dir = Character.getDirectionality(s.charAt(i));
	    if (dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
		dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC ||
		dir == Character.DIRECTIONALITY_ARABIC_NUMBER){
		return (true);
	    }  
	}		
	return (false);
    }

    /**
     *  Normalizes an expression, calls normalizeExpression with embed = false
     *  @param s the string to normalize
     */
    public String normalizeExpression(String s) {
	return (normalizeExpression(s, false));
    }

    /**
     *  Normalizes an expression, adding LRMs to enhance visual presentation 
     */
    public String normalizeExpression(String s, boolean embed) {
	// Any exception, including one caused by a null result from fullRelativePath, yields the input
	// unchanged.
	try {
	    // Strings with no right-to-left letter or Arabic number get neither marks nor embedding.
	    if (!isBiDiString(s)) {
		return (s);
	    }
	    StringBuffer returnBuf = new StringBuffer(s);
	    int index;
	    // With embed set, the result is wrapped between a leading 0x202A and a trailing PDF.
	    if (embed) {
		index = 0;
		char c = (char) 0x202A;
		returnBuf = returnBuf.insert(index, c);
	    }
	    returnBuf = fullRelativePath(returnBuf);
	    if (embed) {
		returnBuf.append(PDF);
	    }
	    return returnBuf.toString();
	} catch(Exception e) {
	    return (s);
	}
    }

    /**
     * Inserts an LRM before separator characters that follow right-to-left
     * text and before whitespace that starts a " - " sequence.
     */
    private static StringBuffer fullRelativePath(StringBuffer returnBuf) throws ArrayIndexOutOfBoundsException {
	try {
	    int len = returnBuf.length();
	    // len is raised after each insertion, so the loop still reaches the end of the grown
	    // buffer.
	    for (int i = 0; i < len; i++) {
		char c = returnBuf.charAt(i);
		if ((i > 0) &&
		    (((c == ':') || (c == '\\') || (c =='/') || (c =='.') || (c =='{') || (c =='}') || (c =='_')
		      || (c == '[') || (c == '=') || (c == '(') || (c == '<') || (c == '>') || (c == ','))))  {
		    byte dir = Character.getDirectionality(returnBuf.charAt(i -1));
		    if (dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
			dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC ||
			dir == Character.DIRECTIONALITY_ARABIC_NUMBER) {
			// After insertion the separator sits at i + 1, preceded by the LRM, which is
			// left-to-right, so the next pass does not insert again. For example, alef followed by
			// ':' becomes alef, LRM, ':'.
			returnBuf = returnBuf.insert(i, LRM);
			len++;
		    }
		}  
		if ((i > 0) && (Character.isWhitespace(c)) && (checkIfSequenceSeperator(returnBuf, i))) {
		    // The i++ steps past the shifted whitespace. Without it the same space would match
		    // again and insert endlessly.
		    returnBuf = returnBuf.insert(i++, LRM);
		    len++;
		}
	    }
	} catch(ArrayIndexOutOfBoundsException e) {
	    System.err.println(e.toString());
	    return null;
	}
	return returnBuf;
    }

	private static boolean checkIfSequenceSeperator(StringBuffer returnBuf, int i) throws ArrayIndexOutOfBoundsException {
	    try {
		// Matches only whitespace, '-', whitespace starting at i. The length check keeps i + 2
		// inside the buffer.
		if ((i + 2 < returnBuf.length()) && (returnBuf.charAt(i+1) == '-') &&
		    (Character.isWhitespace(returnBuf.charAt(i+2)))) {
		    return true;
		} else {
		    return false;
		}
	    } catch(ArrayIndexOutOfBoundsException e) {
	    System.err.println(e.toString());
	    return false;
	}
    }





    public void registerKeyBoardManager(final Component component) {

    KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    // Each call adds another post-processor to the current manager. Every key event is re-sent to
    // the given component and reported as consumed.
    manager.addKeyEventPostProcessor(new KeyEventPostProcessor() {
	public boolean postProcessKeyEvent(KeyEvent e) {
	KeyboardFocusManager manager =	KeyboardFocusManager.getCurrentKeyboardFocusManager();
	manager.redispatchEvent(component, e);
	return (true);
	}
    });
    } 

    public ActionListener[] getButtonActionListeners(Object parameter) {
    // The argument must be an AbstractButton, otherwise this throws ClassCastException.
    AbstractButton button = (AbstractButton) parameter;
    ActionListener[] listeners = button.getActionListeners();
    return listeners;
    }

    /**
     * Rewrites the buffer in place in visual order, prefixed with an LRO
     * character; right-to-left runs are reversed.
     */
    private static void logicalToVisual(StringBuffer orig) {
	    if (orig == null) return;
		final String text = orig.toString();

		// Text without bidi characters is left as is and gets no LRO prefix.
		if (!BidiSupport.getInstance().isBiDiString(text)) {
		    return;
		}
		int direction = Bidi.DIRECTION_RIGHT_TO_LEFT;
		Bidi bidi = new Bidi(text, Bidi.DIRECTION_RIGHT_TO_LEFT);
		final int runCount = bidi.getRunCount();

		int[][] logicalRuns = new int[runCount][];
		byte[] levels   = new byte[runCount];
		String[] runs   = new String[runCount];
		Integer direct[] = new Integer[runCount];
	

		for(int run = 0; run < runCount; run++) {
		    final int start = bidi.getRunStart(run);
		    final int end   = bidi.getRunLimit(run);
		    logicalRuns[run] = new int [] {start, end};
		    runs[run]        = orig.substring(start, end);
		    levels[run]      = (byte) bidi.getRunLevel(run);
	
		    direct[run] = new Integer(levels[run]);
		    // Odd levels are right-to-left runs, so their characters are reversed before the runs
		    // themselves are reordered.
		    if ((levels[run]%2) != 0) runs[run] = new StringBuffer(runs[run]).reverse().toString();
		}
	
		Bidi.reorderVisually(levels, 0, runs, 0, runCount);
		Bidi.reorderVisually(levels, 0, logicalRuns, 0, runCount);
		Bidi.reorderVisually(levels, 0, direct, 0, runCount);
	
		int state = Bidi.DIRECTION_DEFAULT_RIGHT_TO_LEFT;
		orig.setLength(0);
		// The buffer is rewritten in place, so every holder of this StringBuffer sees the visual
		// form.
		orig.append(LRO);

		String sub;
		for(int run = 0; run < runCount; run++) {
		    sub =  runs[run];
			orig.append(sub);
		}
    }

    public String shapeString(String orig, int options) {
        ZeroGArabicShaper shaper;
        try {
            shaper = new ZeroGArabicShaper(options);
            // If shaping fails, the input is returned unshaped.
            return shaper.shape(orig);
        } catch (ZeroGArabicShapingException e) {
            return orig;
        }

    }

    public char unshapeString(char c, int options) {
        try {
            ZeroGArabicShaper shaper = new ZeroGArabicShaper(options);
            char[] ca = {
                c
            };
            // Shapes the single character in place with the given options. On failure the
            // character is returned unchanged.
            shaper.shape(ca, 0, 1);
            return ca[0];
        } catch (ZeroGArabicShapingException e) {
            return c;
        }

    }

    public boolean isArabicString(String s) {
        char[] ca = s.toCharArray();
        for (int j = 0; j < ca.length; j++) {
            // Any character in the range 0x0600-0x06FF counts, letters or punctuation.
            if (isIsolatedArabicChar(ca[j])) {
                return true;
            }
        }
        return false;

    }

    /** Converts characters of the Arabic block into presentation forms:
     * HAMZA -> SHAPED HAMZA
     * FULL STOP, COMMA, QUESTION MARK to standard 7 bit ASCII
     * Returns false if any other Arabic-block character is found.
     */
    private static boolean normalizeArabicString(StringBuffer orig) {
        // The buffer is changed in place. On false, replacements made before the offending
        // character remain.
        for (int i = 0, l = orig.length(); i < l; i++) {
            char c = orig.charAt(i);
            if (isIsolatedArabicChar(c)) {
                if (c == ISOLATED_HAMZA) {
                    orig.setCharAt(i, SHAPED_HAMZA);
                } else if (c == ARABIC_COMMA) {
                    orig.setCharAt(i, ',');
                } else if (c == ARABIC_FULL_STOP) {
                    orig.setCharAt(i, '.');
                } else if (c == ARABIC_QUESTION_MARK) {
                    orig.setCharAt(i, '?');
                } else {
                    System.err.println("Cannot shape the strign " + orig.toString());
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isIsolatedArabicChar(char c) {
        if ((c >= 0x0600) && (c <= 0x06FF)) {
            return true;
        } else {
            return false;
        }
    }

    public StringBuffer handleBidiString(StringBuffer id, int uniFontLimit, boolean usePageBuff, char mnemonic, MnemonicString mnemStr) {

        if (isBidiLocale()) {

            String VENDOR = BidiSupport.getInstance().getJavaVMVendor();
            // getJavaVMVersion must be an integer string, otherwise new Integer throws
            // NumberFormatException.
            int JVMMinor = (new Integer(getJavaVMVersion())).intValue();
            // Copied before logicalToVisual rewrites id in place, so the fallback keeps the
            // logical order.
            StringBuffer pageBuff = new StringBuffer(id.toString());

            // The vendor match is case-sensitive, and a uniFontLimit of -1 skips all reordering
            // and shaping.
            if ((VENDOR.indexOf("sun") >= 0) &&
                (JVMMinor < 6) &&
                (BidiSupport.getInstance().isBidiLocale()) && (uniFontLimit != -1)) {
                // This also changes the caller's buffer, even when usePageBuff is false.
                logicalToVisual(id);
                if (usePageBuff) {
                    StringBuffer orig = new StringBuffer(shapeString(id.toString(), 12));
                    // Drops the first character, the LRO that logicalToVisual prepends.
                    id = new StringBuffer(orig.substring(1));
                    // If any Arabic character cannot be normalized, the label falls back to the
                    // copy taken before reordering.
                    if (normalizeArabicString(id)) {
                        // Scans from the end, so the last character matching the mnemonic wins.
                        for (int i = id.length() - 1; i >= 0; i--) {
                            if (mnemonic == unshapeString(id.charAt(i), 18)) {
                                mnemStr.setMnemonicChar(id.charAt(i));
                                break;
                            }
                        }
                    } else {
                        /* preserve original page label */
                        id = pageBuff;
                    }
                }
            }
        }
        return id;
    }

    /**
     * Walks left from start over neutral characters. Returns true at the first right-to-left
     * letter or Arabic number. Returns false at the first strong left-to-right letter, when left
     * reaches end, or at index 0. A true foundPunc short-circuits. For example, {alef, ' ', '('}
     * with start 2 skips the space and returns true.
     */
    public boolean isCharBeforeBiDiChar(char[] s, int start, int end, boolean foundPunc) {
        final int BOUNDARY = end;
        if (foundPunc) {
            return true;
        }
        int left;
        for (left = start; left > 0; left--) {
            if (left == BOUNDARY) {
                return false;
            }
            byte dir = Character.getDirectionality(s[left - 1]);
            if (dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC ||
                dir == Character.DIRECTIONALITY_ARABIC_NUMBER) {
                return true;
            }
            if (dir == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                return false;
            }
        }
        return false;
    }
}
