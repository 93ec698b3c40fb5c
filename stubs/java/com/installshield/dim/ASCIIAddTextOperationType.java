package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: how added text is written (attribute operation of addText).
 */
public final class ASCIIAddTextOperationType
{
    public static final StringConstant ADD_LINE = new StringConstant("addLine");
    public static final StringConstant ADD_TOKEN = new StringConstant("addToken");
    public static final StringConstant ADD_COMMENT = new StringConstant("addComment");
    public static final StringConstant ADD_COMMENT_LINE = new StringConstant("addCommentLine");

    /** Every value, for the reader. */
    public static final StringConstant[] VALUES = {ADD_LINE, ADD_TOKEN, ADD_COMMENT, ADD_COMMENT_LINE};

    private ASCIIAddTextOperationType()
    {
    }
}
