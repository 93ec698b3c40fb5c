package com.zerog.ia.installer.util;

import unnamed.BidiSupport;

/**
 * A structured text (such as FILE_PATH) that right-to-left display must keep in left-to-right order.
 */
public class BidiComplexExpression
{
    private static final String MARKS = "\u200E\u200F\u202A\u202B\u202C\u202D\u202E";
    private String type;

    public BidiComplexExpression(String type)
    {
        this.type = type;
    }

    /** To logical order (the direction marks the display added are taken out), or to display order (marks added). */
    public String transform(String text, boolean toLogical)
    {
        if (text == null) {
            return null;
        }
        if (!toLogical) {
            // kept left to right inside right-to-left text
            return BidiSupport.getInstance().getOrientation().isLeftToRight() ? text : "\u202A" + text + "\u202C";
        }
        StringBuffer logical = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
        {
            if (MARKS.indexOf(text.charAt(i)) < 0) {
                logical.append(text.charAt(i));
            }
        }
        return logical.toString();
    }
}
