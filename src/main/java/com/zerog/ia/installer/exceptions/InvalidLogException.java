package com.zerog.ia.installer.exceptions;

/**
 * The uninstall record could not be brought up to date after the uninstall.
 */
public class InvalidLogException extends Exception
{
    public InvalidLogException(String message)
    {
        super(message);
    }
}
