package com.zerog.ia.installer.util;

/**
 * A piece the designer's merge module package customizer edits.
 */
public interface SubinstallerPackageCustomizee
{
}
