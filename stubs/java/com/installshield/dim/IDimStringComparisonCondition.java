package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: two texts are (not) equal.
 */
public interface IDimStringComparisonCondition extends IDimCondition
{
    String getSourceText();
    String getCompareText();
    StringConstant getOperatorType();
}
