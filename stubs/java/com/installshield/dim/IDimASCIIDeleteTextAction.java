package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: text to delete.
 */
public interface IDimASCIIDeleteTextAction extends IDimASCIIFileUpdateAction
{
    String getTextItem();
    StringConstant getOperationType();
}
