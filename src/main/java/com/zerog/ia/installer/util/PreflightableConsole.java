package com.zerog.ia.installer.util;

import unnamed.PreflightTask;

/**
 * A console step with work to do ahead of time; the life-cycle manager runs such steps' preflight in console mode.
 */
public interface PreflightableConsole extends PreflightTask
{
}
