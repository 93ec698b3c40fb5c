package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: a set whose contents install only on the languages, platforms and conditions it names.
 */
public interface IDimConfigurationSet extends IDimObject
{
    IDimConditionSet getConditionSet();
    IDimLanguage[] getSupportedLanguages();
    IDimPlatform[] getSupportedPlatforms();
}
