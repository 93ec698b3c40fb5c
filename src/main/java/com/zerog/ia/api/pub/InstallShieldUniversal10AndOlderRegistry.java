package com.zerog.ia.api.pub;

/**
 * The universal product registry in the form InstallShield 10 and older installers wrote it.
 */
public interface InstallShieldUniversal10AndOlderRegistry extends InstallShieldUniversalRegistry
{
}
