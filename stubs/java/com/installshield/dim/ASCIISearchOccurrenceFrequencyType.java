package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: which finds of a search count (attribute occurrenceFrequency).
 */
public final class ASCIISearchOccurrenceFrequencyType
{
    public static final StringConstant FIRST = new StringConstant("first");
    public static final StringConstant LAST = new StringConstant("last");
    public static final StringConstant EVERY = new StringConstant("every");

    /** Every value, for the reader. */
    public static final StringConstant[] VALUES = {FIRST, LAST, EVERY};

    private ASCIISearchOccurrenceFrequencyType()
    {
    }
}
