package com.installshield.dim;

import com.installshield.dim.util.StringConstant;

/**
 * Stand-in for InstallShield's DIM model: text to replace.
 */
public interface IDimASCIIReplaceTextAction extends IDimASCIIFileUpdateAction
{
    String getOldTextItem();
    String[] getNewTextItems();
    StringConstant getOperationType();
}
