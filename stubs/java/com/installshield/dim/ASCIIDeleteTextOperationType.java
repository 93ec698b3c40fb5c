package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: what deleteText removes (attribute operation).
 */
public final class ASCIIDeleteTextOperationType
{
    public static final StringConstant DELETE_LINE = new StringConstant("deleteLine");
    public static final StringConstant DELETE_TOKEN = new StringConstant("deleteToken");

    /** Every value, for the reader. */
    public static final StringConstant[] VALUES = {DELETE_LINE, DELETE_TOKEN};

    private ASCIIDeleteTextOperationType()
    {
    }
}
