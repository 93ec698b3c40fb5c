package com.zerog.ia.installer.exceptions;

/**
 * Thrown when a listener is removed from a piece it was never added to.
 */
public class ListenerUnknownException extends Exception
{
    public ListenerUnknownException(String message)
    {
        super(message);
    }
}
