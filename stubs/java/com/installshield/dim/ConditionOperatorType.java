package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: how the conditions of a set join (attribute operator of conditionSet).
 */
public final class ConditionOperatorType
{
    public static final StringConstant AND = new StringConstant("and");
    public static final StringConstant OR = new StringConstant("or");

    /** Every value, for the reader. */
    public static final StringConstant[] VALUES = {AND, OR};

    private ConditionOperatorType()
    {
    }
}
