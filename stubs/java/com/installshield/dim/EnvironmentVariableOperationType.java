package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: how a variable's value changes (attribute operation of environmentVariable).
 */
public final class EnvironmentVariableOperationType
{
    public static final StringConstant PREPEND = new StringConstant("prepend");
    public static final StringConstant APPEND = new StringConstant("append");
    public static final StringConstant REPLACE = new StringConstant("replace");
    public static final StringConstant DELETE = new StringConstant("delete");

    /** Every value, for the reader. */
    public static final StringConstant[] VALUES = {PREPEND, APPEND, REPLACE, DELETE};

    private EnvironmentVariableOperationType()
    {
    }
}
