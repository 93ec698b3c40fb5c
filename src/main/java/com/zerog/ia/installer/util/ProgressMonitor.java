package com.zerog.ia.installer.util;

import unnamed.ProgressBar;

/**
 * Moves the splash screen's progress bar while the script is prepared.
 */
public class ProgressMonitor
{
    private static ProgressBar progressBar;

    public static void setProgressBar(ProgressBar bar)
    {
        progressBar = bar;
    }

    public static void updateScriptIncrement()
    {
        if (progressBar != null && progressBar.getValue() < progressBar.getMaximum()) {
            progressBar.setValue(progressBar.getValue() + 1);
        }
    }
}
