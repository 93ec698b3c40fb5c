package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: whose environment changes (attribute type of environmentVariable).
 */
public final class EnvironmentVariableType
{
    public static final StringConstant USER = new StringConstant("user");
    public static final StringConstant SYSTEM = new StringConstant("system");

    /** Every value, for the reader. */
    public static final StringConstant[] VALUES = {USER, SYSTEM};

    private EnvironmentVariableType()
    {
    }
}
