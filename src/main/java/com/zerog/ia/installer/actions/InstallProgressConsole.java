package com.zerog.ia.installer.actions;

/**
 * The console step that stands for the install itself in the pre-install sequence.
 */
public class InstallProgressConsole extends InstallConsoleAction
{
}
