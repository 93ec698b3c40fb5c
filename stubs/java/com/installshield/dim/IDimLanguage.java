package com.installshield.dim;

/**
 * Stand-in for InstallShield's DIM model: a language, by its code (en, en_US).
 */
public interface IDimLanguage extends IDimObject
{
    String getCode();
}
