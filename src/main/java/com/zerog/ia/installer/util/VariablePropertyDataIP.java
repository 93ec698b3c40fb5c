package com.zerog.ia.installer.util;

/**
 * A merge module variable as older scripts stored it; Subinstaller converts it to a SubInstallerVariableAtom.
 */
public class VariablePropertyDataIP extends VariablePropertyData
{
}
