package com.zerog.ia.installer.actions;

/**
 * The console step that stands for the uninstall itself.
 */
public class UninstallProgressActionConsole extends InstallProgressConsole
{
}
