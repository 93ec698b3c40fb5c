package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: the target machine's language is this one.
 */
public interface IDimTargetLanguageCondition extends IDimCondition
{
    IDimLanguage getLanguage();
}
