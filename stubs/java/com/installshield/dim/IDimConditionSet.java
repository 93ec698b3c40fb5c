package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: the conditions of a set, joined by and/or.
 */
public interface IDimConditionSet extends IDimObject
{
    StringConstant getConditionOperatorType();
    IDimCondition[] getConditions();
}
