package com.zerog.ia.api.pub;

/**
 * Thrown when the user answers "back" at a console prompt, asking for the previous step.
 */
public class PreviousRequestException extends Exception
{
    public PreviousRequestException()
    {
        // The message is fixed; callers tell "back" by the exception type, not the text.
        super("Previous step requested");
    }
}
