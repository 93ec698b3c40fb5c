package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: where a search leaves the position (attribute returnPosition).
 */
public final class ASCIISearchReturnPositionType
{
    public static final StringConstant START_OF_FIRST_TOKEN = new StringConstant("startOfFirstToken");
    public static final StringConstant END_OF_LAST_TOKEN = new StringConstant("endOfLastToken");
    public static final StringConstant START_OF_LINE = new StringConstant("startOfLine");
    public static final StringConstant END_OF_LINE = new StringConstant("endOfLine");

    /** Every value, for the reader. */
    public static final StringConstant[] VALUES = {START_OF_FIRST_TOKEN, END_OF_LAST_TOKEN, START_OF_LINE, END_OF_LINE};

    private ASCIISearchReturnPositionType()
    {
    }
}
