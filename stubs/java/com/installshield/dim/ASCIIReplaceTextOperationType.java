package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: what replaceText replaces (attribute operation).
 */
public final class ASCIIReplaceTextOperationType
{
    public static final StringConstant REPLACE_LINE = new StringConstant("replaceLine");
    public static final StringConstant REPLACE_TOKEN = new StringConstant("replaceToken");

    /** Every value, for the reader. */
    public static final StringConstant[] VALUES = {REPLACE_LINE, REPLACE_TOKEN};

    private ASCIIReplaceTextOperationType()
    {
    }
}
