package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: the test of a stringComparison (attribute operator).
 */
public final class StringComparisonOperatorType
{
    public static final StringConstant EQUAL = new StringConstant("equal");
    public static final StringConstant NOT_EQUAL = new StringConstant("notEqual");

    /** Every value, for the reader. */
    public static final StringConstant[] VALUES = {EQUAL, NOT_EQUAL};

    private StringComparisonOperatorType()
    {
    }
}
