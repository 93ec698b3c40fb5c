package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: where added text goes (attribute position of addText).
 */
public final class ASCIIUpdatePositionType
{
    public static final StringConstant START_OF_FILE = new StringConstant("startOfFile");
    public static final StringConstant END_OF_FILE = new StringConstant("endOfFile");
    public static final StringConstant AT_LAST_SEARCH_POSITION = new StringConstant("atLastSearchPosition");

    /** Every value, for the reader. */
    public static final StringConstant[] VALUES = {START_OF_FILE, END_OF_FILE, AT_LAST_SEARCH_POSITION};

    private ASCIIUpdatePositionType()
    {
    }
}
