package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: what a search that finds nothing does (attribute returnIfNotFound).
 */
public final class ASCIISearchFailureReturnType
{
    public static final StringConstant NO_ACTION = new StringConstant("noAction");
    public static final StringConstant START_OF_FILE = new StringConstant("startOfFile");
    public static final StringConstant END_OF_FILE = new StringConstant("endOfFile");

    /** Every value, for the reader. */
    public static final StringConstant[] VALUES = {NO_ACTION, START_OF_FILE, END_OF_FILE};

    private ASCIISearchFailureReturnType()
    {
    }
}
