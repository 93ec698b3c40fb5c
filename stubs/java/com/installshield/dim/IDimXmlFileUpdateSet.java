package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: changes to an XML file.
 */
public interface IDimXmlFileUpdateSet extends IDimConfigurationSet
{
}
