package com.zerog.ia.installer.iseries.service;

/**
 * An action that restores objects on the i5/OS system: the CL commands it runs to restore them, and to delete them again.
 */
public interface i5OSActionService
{
    String[] generateRestoreCommand();

    String[] generateDeleteCommand();
}
