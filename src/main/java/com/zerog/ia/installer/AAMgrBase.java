package com.zerog.ia.installer;

import java.util.Vector;

import unnamed.JumpLabel;

/**
 * Runs the pre- and post-install sequences one piece after the other, with going back and jumping to labels.
 */
public abstract class AAMgrBase
{
    protected Vector preActions;
    protected Vector postActions;
    protected Vector currentActions;
    protected InstallPiece currentPiece;

    public abstract void runPiece(InstallPiece piece);

    public abstract void finish();

    /** Shows the nearest step before the piece again; true when one was shown. */
    public abstract boolean runUntilJump(InstallPiece piece);

    public boolean selectPiece(InstallPiece piece)
    {
        if (piece == null) {
            return false;
        }
        currentPiece = piece;
        return true;
    }

    public InstallPiece getCurrentPiece()
    {
        return currentPiece;
    }

    /** Runs the piece after the current one, or finishes at the end of the sequence. */
    public void runNext()
    {
        InstallPiece next = null;
        if (currentActions != null)
        {
            int index = currentActions.indexOf(currentPiece);
            if (index >= 0 && index + 1 < currentActions.size()) {
                next = (InstallPiece)currentActions.elementAt(index + 1);
            }
        }
        if (next == null) {
            finish();
        } else {
            runPiece(next);
        }
    }

    /** The piece before this one in the list, or null at its start or when the piece is not in it. */
    public InstallPiece previousPiece(Vector pieces, InstallPiece piece)
    {
        if (pieces == null) {
            return null;
        }
        int index = pieces.indexOf(piece);
        return index > 0 ? (InstallPiece)pieces.elementAt(index - 1) : null;
    }

    /** Goes back from the current piece; false when there is no step before it, so the current one is asked again. */
    public boolean goBack()
    {
        InstallPiece from = currentPiece;
        boolean shown = runUntilJump(from);
        // A jump runs the sequence from its label, so it too has taken the run elsewhere
        return shown || currentPiece != from;
    }

    public boolean canJumpTo(JumpLabel label)
    {
        return label != null && currentActions != null && currentActions.contains(label);
    }

    public void jumpTo(JumpLabel label)
    {
        if (canJumpTo(label)) {
            runPiece(label);
        }
    }

    /** Points the current sequence at the list (pre- or post-install) that holds the current piece. */
    public void refreshCurrentActions()
    {
        if (preActions != null && preActions.contains(currentPiece)) {
            currentActions = preActions;
        } else if (postActions != null && postActions.contains(currentPiece)) {
            currentActions = postActions;
        }
    }

    /** Installs the action and logs its status; a failure is logged as an error. */
    public void runAction(Action action)
    {
        IAStatus status;
        try
        {
            status = action.installSelf();
        }
        catch (Exception failure)
        {
            status = new IAStatus(action, failure.getMessage(), 97);
            status.addThrowable(failure);
        }
        if (status != null) {
            IAStatusLog.getInstance().addStatus(status);
        }
    }
}
