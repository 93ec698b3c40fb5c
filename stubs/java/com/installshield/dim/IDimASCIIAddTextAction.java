package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: text to add.
 */
public interface IDimASCIIAddTextAction extends IDimASCIIFileUpdateAction
{
    String[] getTextItems();
    StringConstant getOperationType();
    StringConstant getPositionType();
}
