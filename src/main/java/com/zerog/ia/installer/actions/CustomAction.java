package com.zerog.ia.installer.actions;

import com.zerog.ia.installer.Action;

/**
 * An action of custom code; it may ask for an indeterminate progress display instead of a measured one.
 */
public abstract class CustomAction extends Action
{
    private boolean showIndeterminateDialog;

    public boolean getShowIndeterminateDialog() { return showIndeterminateDialog; }
    public void setShowIndeterminateDialog(boolean b) { showIndeterminateDialog = b; }
}
