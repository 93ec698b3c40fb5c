package com.zerog.ia.installer.util;

import unnamed.JumpLabel;

/**
 * An action that moves the sequence to a label.
 */
public interface iJumpAction
{
    JumpLabel getPreviousJumpLabel();
}
