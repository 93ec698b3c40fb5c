package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: one environment variable change.
 */
public interface IDimEnvironmentVariable extends IDimObject
{
    String getName();
    String getValue();
    StringConstant getOperation();
    StringConstant getType();
}
