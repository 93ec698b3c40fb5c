package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: a search that places the next change.
 */
public interface IDimASCIISearchTextAction extends IDimASCIIFileUpdateAction
{
    String[] getTokens();
    StringConstant getOccurrenceFrequencyType();
    StringConstant getReturnPositionType();
    StringConstant getFailureReturnType();
}
